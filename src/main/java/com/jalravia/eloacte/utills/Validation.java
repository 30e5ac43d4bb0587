/*
 * Static length and email checks for text input; the length checks call length() directly, so null
 * throws instead of returning false.
 */
package com.jalravia.eloacte.utills;

import android.text.TextUtils;
import android.util.Patterns;

public class Validation {
    public static boolean validateUsername(String username)
    {

        return username.length() > 0;
    }
    public static boolean minimumlength(String username)
    {

        // True only from five characters, so "abcd" (4) fails.
        return username.length() > 4;
    }
    public static boolean CONTACT_NUMBER(String contactNumber)
    {

        // Needs ten or more characters of any kind, not just digits.
        return contactNumber.length() >9;
    }
    public static boolean validatePassword(String password)
    {

        return password.length() >= 1;
    }
    public static boolean validateMemberId(String memberId)
    {

        return memberId.length() > 0;
    }
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the pattern match.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
