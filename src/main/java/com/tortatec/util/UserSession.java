/*
 * Reads stored login state from PrefsHelper under three fixed keys. Each getter falls back to ""
 * or false when its key is missing.
 */
package com.tortatec.util;

import com.tortatec.PrefsHelper;

public class UserSession {

    public static String  getUserInfo() {
        String userinfo = "";
        // The value is read twice, and a stored null still yields "" rather than null.
        if (PrefsHelper.contains("USERINFO") && null!=PrefsHelper.getString("USERINFO", null)) {
            userinfo = PrefsHelper.getString("USERINFO", null);
        }
        return userinfo;
    }

    public static boolean isUserLoggedIn() {
        boolean isLoggedIn = false;
        if (PrefsHelper.contains("IsUserLogin")) {
            isLoggedIn = PrefsHelper.getBoolean("IsUserLogin", false);
        }
        return isLoggedIn;
    }

    public static  boolean hasAgreedToTerms() {
        boolean isAgreeTnC = false;
        if (PrefsHelper.contains("IsAgree")) {
            isAgreeTnC = PrefsHelper.getBoolean("IsAgree", false);
        }
        return isAgreeTnC;
    }
}
