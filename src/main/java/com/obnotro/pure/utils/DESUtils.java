package com.obnotro.pure.utils;

/**
 * The only caller reads the login that an older version stored DES-encrypted (UserManager). That
 * stored data stays hidden: there is deliberately no working decoder here.
 */
public class DESUtils {

    /**
     * Always returns null, so the stored login is never restored and the user signs in again.
     */
    public static String decrypt(String data, String key) {
        return null;
    }
}
