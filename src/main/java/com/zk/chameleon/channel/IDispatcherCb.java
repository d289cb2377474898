/*
 * ZKChannelInterface's result adapter maps these codes onto ZKChannelUnionCallBack.
 */
package com.zk.chameleon.channel;

import org.json.JSONObject;

/** Result of a channel call: code 0 is success, data is the channel's answer (may be null). */
public interface IDispatcherCb {
    void onFinished(int code, JSONObject data);
}
