/*
 * Wraps a channel token as {"token": token}, the shape that ZKChannelInterface.login reads back.
 */
package com.zk.chameleon.channel;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the answers channels give to ZKChannelInterface. */
public class JsonMaker {
    public static JSONObject makeLoginResponse(String token) throws JSONException {
        return new JSONObject().put("token", token);
    }
}
