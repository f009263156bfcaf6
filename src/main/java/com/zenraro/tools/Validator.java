package com.zenraro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * Input rules of the sign-up, password, nick and identity forms. Lengths are checked by the
 * screens themselves (StringUtils.calcTextSize); these check the characters and forms.
 */
public class Validator {
    /** Mainland mobile numbers: 11 digits starting 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Passwords: visible ASCII (letters, digits, punctuation), no spaces or other scripts. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]+$");
    /** Nicks: Chinese characters, letters, digits and underscores only. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    public static boolean isMobileNum(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isCheckPw(String pw) {
        return pw != null && PASSWORD.matcher(pw).matches();
    }

    public static boolean isCheckName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** True for null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Resident identity card numbers: 18 characters (17 digits, a valid birth date at 7-14 and the
     * ISO 7064 MOD 11-2 check character, X for 10) or the older 15 digits (birth date yyMMdd at 7-12).
     */
    public static boolean IDCardValidate(String id) {
        if (id == null) {
            return false;
        }
        id = id.toUpperCase();
        if (id.matches("\\d{15}")) {
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == id.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
