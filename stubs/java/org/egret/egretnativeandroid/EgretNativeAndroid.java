package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native runtime, a game engine that is not served. It renders nothing and
 * runs no script: it keeps the interfaces the app registers, lets the host side (the start command,
 * the tests) call one as the game's script would, and keeps what the app sends to the game.
 */
public class EgretNativeAndroid {
    /** The runtime of the game activity created last; the host side reaches the game through it. */
    public static EgretNativeAndroid current;

    /**
     * The real runtime reads these settings, but this stub never reads them, so setting them
     * changes nothing.
     */
    public final Config config = new Config();
    /** What the app sent to the game, one "name payload" line a call, oldest first. */
    public final List<String> received = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Activity activity;
    private FrameLayout rootLayout;
    private String gameUrl;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
    }

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        current = this;
    }

    /** Nothing is rendered, so no GL ES version is needed. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** Delivers a call to the game side: printed and kept in {@link #received}. */
    public void callExternalInterface(String name, String value) {
        received.add(name + " " + value);
        System.out.println("[game] received " + name + " " + value);
    }

    /** The "game" is a text that names its URL. */
    public boolean initialize(String url) {
        gameUrl = url;
        rootLayout = new FrameLayout(activity);
        TextView view = new TextView(activity);
        view.setText("game: " + url);
        rootLayout.addView(view);
        // This stub always returns true, whatever the URL, while the real runtime's initialize
        // returns false when the game fails to start.
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    /** No game runs, so there is nothing to stop, pause or resume. */
    public void exitGame() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Host side: calls a registered interface as the game's script would; false when none has that name. */
    public boolean callFromGame(String name, String payload) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(payload);
        return true;
    }

    public String getGameUrl() {
        return gameUrl;
    }
}
