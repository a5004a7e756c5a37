/*
 * Converts text to its UTF-8 bytes as upper-case hex digits, and turns such digits back into text.
 */
package com.example.lovezelo.meanwell.Tools;

import java.nio.charset.StandardCharsets;

/**
 * Text to hex digits and back, two digits a byte.
 */
public class HexUtil {

    /** "12" becomes "3132". */
    public static String encode(String text) {
        StringBuilder sb = new StringBuilder();
        // Works on UTF-8 bytes, so a non-ASCII character yields four or six digits, not two.
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // The & 0xFF keeps bytes above 0x7F from formatting as negative numbers.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** "3132" becomes "12". */
    public static String hex2Str(String hex) {
        // An odd length drops the last digit: "313" gives one byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
