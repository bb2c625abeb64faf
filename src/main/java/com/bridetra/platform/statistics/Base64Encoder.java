/*
 * Encodes bytes as standard Base64 text with padding, using java.util.Base64.
 */
package com.bridetra.platform.statistics;

import java.util.Base64;

public class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
