/*
 * SQGameSDK.login calls it; a failed request arrives as code -1.
 */
package com.xz.gamesdk;

/**
 * Result of an SQ SDK call: the server's answer body, or a code and message.
 */
public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(int code, String msg);
}
