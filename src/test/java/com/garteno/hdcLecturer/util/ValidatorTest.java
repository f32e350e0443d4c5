package com.garteno.hdcLecturer.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {

    /** The account field takes a Chinese mobile number or an email; anything else, null included, is neither. */
    @Test
    public void mobileAndEmail() {
        assertTrue(Validator.isMobile("13800138000"));
        assertFalse(Validator.isMobile("1380013800"));      // 10 digits
        assertFalse(Validator.isMobile("23800138000"));     // not starting with 1
        assertFalse(Validator.isMobile("user@example.com"));
        assertFalse(Validator.isMobile(null));

        assertTrue(Validator.isEmail("user.name@example.com.cn"));
        assertFalse(Validator.isEmail("user@example"));
        assertFalse(Validator.isEmail("13800138000"));
        assertFalse(Validator.isEmail(null));
    }
}
