package com.zenraro.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(Validator.isMobileNum("13812345678"));
        assertFalse(Validator.isMobileNum("12812345678"));
        assertFalse(Validator.isMobileNum("1381234567"));
        assertFalse(Validator.isMobileNum("1381234567a"));
    }

    @Test
    public void passwordsAndNicksRejectOtherCharacters() {
        assertTrue(Validator.isCheckPw("abc_123!"));
        assertFalse(Validator.isCheckPw("abc 123"));
        assertFalse(Validator.isCheckPw("密码123"));
        assertTrue(Validator.isCheckName("小明_Ming9"));
        assertFalse(Validator.isCheckName("ming<script>"));
        assertTrue(Validator.isBlank("   "));
        assertFalse(Validator.isBlank(" a "));
    }

    @Test
    public void identityNumbersNeedADateAndTheCheckCharacter() {
        assertTrue(Validator.IDCardValidate("11010519491231002X"));
        assertTrue(Validator.IDCardValidate("11010519491231002x"));
        assertFalse(Validator.IDCardValidate("110105194912310021"));
        assertFalse(Validator.IDCardValidate("110105194913310028"));
        assertTrue(Validator.IDCardValidate("110105491231002"));
    }
}
