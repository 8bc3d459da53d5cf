package com.renvonix.user.android.common.utils;

import android.util.Patterns;

public class StringHelper {
    public static final String BLANK = "";

    /**
     * Check a string is empty or not
     *
     * @param s string to check
     * @return empty or not
     */
    public static boolean isEmpty(String s) {
        // Only null and the empty string count as empty; whitespace-only text does not.
        return (s == null || BLANK.equals(s));
    }

    /**
     * Check a string is empty or not
     *
     * @param pStr string wants check
     * @return empty or not
     */
    public static boolean isEmpty(CharSequence pStr) {
        // The check uses toString, so spans and builders are compared by their text.
        return pStr == null || isEmpty(pStr.toString());
    }

    /**
     * check string is valid or invalid
     *
     * @param email
     * @return true if it's valid. Else false
     */
    public static boolean isValidEmail(CharSequence email) {
        if (StringHelper.isEmpty(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        // Throws NullPointerException on null. Any password of two or more characters passes.
        return (password.length() > 1);
    }
}
