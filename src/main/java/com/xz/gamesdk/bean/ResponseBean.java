/*
 * HttpUtils fills it; jsonObj is null when data is absent or is not an object.
 */
package com.xz.gamesdk.bean;

import org.json.JSONObject;

/**
 * An SQ server answer: code, msg, the "data" object and the raw body.
 */
public class ResponseBean {
    public int code;
    public String msg;
    public JSONObject jsonObj;
    public String body;
}
