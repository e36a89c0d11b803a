/*
 * Stateless helper that encodes a string's UTF-8 bytes through Base64Encoder; it still needs an
 * instance, though it keeps no fields.
 */
package com.calbedor.jtools;

import com.calbedor.tools.Base64Encoder;

import java.io.UnsupportedEncodingException;

public final class ToolsHelper {
    /**
     * Base64 of the text's UTF-8 bytes.
     */
    public String base64Encode(String text) throws UnsupportedEncodingException {
        return Base64Encoder.encode(text.getBytes("utf-8"));
    }
}
