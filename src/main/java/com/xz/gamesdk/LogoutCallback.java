/*
 * SQGameSDK.logout clears the stored uid, then calls onLogout synchronously.
 */
package com.xz.gamesdk;

/**
 * Told when the SQ session has ended.
 */
public interface LogoutCallback {
    void onLogout();
}
