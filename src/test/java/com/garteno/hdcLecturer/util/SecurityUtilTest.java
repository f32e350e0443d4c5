package com.garteno.hdcLecturer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SecurityUtilTest {

    /** Passwords go to the server as 32-char lower-case hex MD5 of their UTF-8 bytes. */
    @Test
    public void encryptMD5_isLowerCaseHexOfUtf8() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", SecurityUtil.encryptMD5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecurityUtil.encryptMD5(""));
        assertEquals("a8105204604a0b11e916f3879aae3b0b", SecurityUtil.encryptMD5("密码"));
    }
}
