/*
 * Builds a canonical parameter string by copying the map into a TreeMap, so the output order does
 * not depend on the order of the input map.
 */
package com.xz.gamesdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the pay page's parameter string.
 */
public class Arrays {
    /**
     * Returns key=value pairs, keys ascending, joined by '&'; {b=2, a=1} gives "a=1&b=2".
     */
    public static String sort(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are not URL-encoded, and a null value prints as null.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
