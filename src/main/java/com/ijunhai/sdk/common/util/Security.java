/*
 * Hashes text with MD5 and prints the 16-byte digest as hex.
 */
package com.ijunhai.sdk.common.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 signs of the junhai server requests.
 */
public class Security {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String generateMD5String(String s) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest non-negative, and %032x pads leading zeros, so a digest
            // whose first byte is 0x0a still gives 32 digits, not 31.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
