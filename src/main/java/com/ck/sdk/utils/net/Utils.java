/*
 * URL-encodes text as UTF-8, so "a b&c" becomes "a+b%26c"; toURLEncoded just forwards to encode.
 */
package com.ck.sdk.utils.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * The UTF-8 URL encoding of s; null gives "".
     */
    public static String encode(String s) {
        // Checked first because URLEncoder.encode throws NullPointerException on null.
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String toURLEncoded(String s) {
        return encode(s);
    }
}
