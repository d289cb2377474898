/*
 * Supplies the server base address and builds a new map of the fields every request shares. Each
 * call returns its own map, so a caller can add its request fields to it.
 */
package com.zk.chameleon.channel.common.bean;

import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/** Zhangkun server address and the parameters every request to it carries. */
public class ServiceInfo {
    public static String getServerUrl() {
        // When the zk.server system property is set, it replaces the built-in address.
        return System.getProperty("zk.server", "https://zk-api.gamesdk.example/");
    }

    public static Map<String, Object> getServerPublicParams() {
        // info[0] is read as the app id and info[1] as the channel id, so the array must hold at
        // least two entries.
        String[] info = ZKChannelInterface.getZKChannelInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app_id", info[0]);
        params.put("channel_id", info[1]);
        // Whole seconds as text, taken from TimeUtil at the moment of the call.
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }
}
