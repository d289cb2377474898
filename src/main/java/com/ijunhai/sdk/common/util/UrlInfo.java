/*
 * Appends update/v2 to the server base, so a jh.server value must end with a slash.
 */
package com.ijunhai.sdk.common.util;

/**
 * Addresses on the junhai server; the base is the jh.server system property.
 */
public class UrlInfo {
    public static String getApkUpdateUrlV2() {
        return System.getProperty("jh.server", "https://jh-api.gamesdk.example/") + "update/v2";
    }
}
