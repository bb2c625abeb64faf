package com.bridetra.platform.util;

import com.bridetra.platform.statistics.Base64Encoder;

import java.nio.charset.StandardCharsets;

/**
 * The body encoding of RequestManager.postRequest: Base64 of the body's UTF-8 bytes.
 */
public class RequestEncoder {

    public String encode(String body) {
        return Base64Encoder.encode(body.getBytes(StandardCharsets.UTF_8));
    }
}
