package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret runtime's player interface (the Egret engine is not served): only the
 * callback type that the game's script calls native code through.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String str);
    }
}
