package com.solrivel.driver.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rule a new password must meet (change password, set new password): at least six
 * characters with letters and digits.
 */
public class PasswordValidatorTest {

    @Test
    public void passwordNeedsSixCharactersWithLettersAndDigits() {
        assertTrue(PasswordValidator.isValidPassword("abc123"));
        assertTrue(PasswordValidator.isValidPassword("Secret Pass 2024!"));

        assertFalse("too short", PasswordValidator.isValidPassword("ab12c"));
        assertFalse("no digit", PasswordValidator.isValidPassword("abcdefgh"));
        assertFalse("no letter", PasswordValidator.isValidPassword("12345678"));
        assertFalse("empty", PasswordValidator.isValidPassword(""));
        assertFalse("null", PasswordValidator.isValidPassword(null));
    }
}
