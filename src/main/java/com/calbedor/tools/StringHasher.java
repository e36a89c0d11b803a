/*
 * Hashes a string to the MD5 digest of its UTF-8 bytes as 32 lowercase hex digits, rethrowing both
 * checked exceptions unchecked.
 */
package com.calbedor.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制
 */
public final class StringHasher {
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0x100 makes every byte three hex digits, and dropping the first
                // keeps the leading zero: 0x0a gives "10a", then "0a".
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
