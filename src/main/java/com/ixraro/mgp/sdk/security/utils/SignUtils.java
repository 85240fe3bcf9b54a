/*
 * Hashes text with MD5 over its UTF-8 bytes and writes each digest byte as two hex digits;
 * CYSecurity uses it for the request sign.
 */
package com.ixraro.mgp.sdk.security.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

    /**
     * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; empty when MD5 is missing.
     */
    public static String stringToMD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking turns the signed byte into 0 to 255, so byte -1 becomes "ff" and byte 10
                // becomes "0a", always two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
