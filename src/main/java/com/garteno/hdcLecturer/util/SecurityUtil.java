/*
 * Hashes a string with MD5 over its UTF-8 bytes and writes the 16-byte digest as hex text.
 */
package com.garteno.hdcLecturer.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class SecurityUtil {

    /**
     * 字符串的 MD5（UTF-8），32 位小写十六进制
     */
    public static String encryptMD5(String source) {
        try {
            // A null source throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns each signed byte into 0 to 255, so -1 becomes 255 and prints
                // "ff"; %02x pads small values, so 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this only wraps the checked
            // exception in an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
