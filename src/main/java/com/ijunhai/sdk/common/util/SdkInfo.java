/*
 * Holds one process-wide JSON object parsed from the junhai_config.json asset: getInstance creates
 * the holder on first use, loadConfig parses the asset, and each getter reads one field.
 * loadConfig must succeed before any getter runs, because until then cfg is null.
 */
package com.ijunhai.sdk.common.util;

import android.content.Context;

import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings of assets/junhai_config.json: game and channel ids, pay sign, SingleSDK class.
 */
public class SdkInfo {
    private static SdkInfo instance;
    private JSONObject cfg;

    public static SdkInfo getInstance() {
        if (instance == null) {
            instance = new SdkInfo();
        }
        return instance;
    }

    public void loadConfig(Context context) throws IOException, JSONException {
        Scanner scanner = new Scanner(context.getAssets().open("junhai_config.json"), "UTF-8");
        try {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty asset makes it throw NoSuchElementException.
            cfg = new JSONObject(scanner.useDelimiter("\\A").next());
        } finally {
            scanner.close();
        }
    }

    public String getGameId() {
        return cfg.optString("game_id");
    }

    public String getChannelId() {
        return cfg.optString("channel_id");
    }

    public String getGameChannelId() {
        return cfg.optString("game_channel_id");
    }

    public String getPaySign() {
        return cfg.optString("pay_sign");
    }

    public String getSdkClass() {
        return cfg.optString("sdk_class");
    }

    public JSONObject getCustomCfg() {
        return cfg.optJSONObject("custom_cfg");
    }
}
