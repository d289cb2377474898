/*
 * Callback pair for one call: a result on success, or a code and a message on failure.
 */
package com.zk.chameleon.channel;

/** Answer of a ZKChannelInterface call. */
public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}
