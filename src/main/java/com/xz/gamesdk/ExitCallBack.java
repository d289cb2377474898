/*
 * SQGameSDK.exit calls onExit at once, or after the player confirms.
 */
package com.xz.gamesdk;

/**
 * Told when the player has chosen to leave the game.
 */
public interface ExitCallBack {
    void onExit();
}
