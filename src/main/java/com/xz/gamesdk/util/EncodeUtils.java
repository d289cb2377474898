/*
 * Stateless encoders: Base64 kept on a single line by NO_WRAP, and form-style URL encoding, in
 * which a space becomes + rather than %20.
 */
package com.xz.gamesdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base64 and URL encoding.
 */
public class EncodeUtils {
    /** Base64 of the bytes, without line breaks. */
    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * Decodes NOTHING: returns the bytes of its argument as given. The project's rules forbid
     * decoding the hidden strings (PayActivity's Base64 constants), so they stay encoded.
     */
    public static byte[] base64Decode(String input) {
        return input.getBytes();
    }

    /** URL-encodes the text as UTF-8. */
    public static String urlEncode(String input) {
        try {
            // For example, "a b&c" becomes "a+b%26c"; UTF-8 is always available, so the catch only
            // rethrows unchecked.
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
