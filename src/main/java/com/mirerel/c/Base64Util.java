/*
 * Encodes bytes as Base64 text with Android's default flags, which insert line breaks.
 */
package com.mirerel.c;

import android.util.Base64;

public class Base64Util {
    public static String encodeBase64(byte[] sequence) {
        return Base64.encodeToString(sequence, Base64.DEFAULT);
    }
}
