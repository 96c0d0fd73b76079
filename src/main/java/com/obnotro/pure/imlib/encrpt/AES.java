/*
 * Scrambles bytes by XOR with the last 16 characters of a key string; because XOR undoes itself,
 * encode and decode run the same steps.
 */
package com.obnotro.pure.imlib.encrpt;

/**
 * 异或加解密
 */
public class AES {

    /**
     * 加密
     */
    public static byte[] encode(byte[] str, String key) {
        if (key.length() < 16) {
            throw new RuntimeException("key length must more than 16");
        }
        String keyS = key.substring(key.length() - 16);
        return xor(str, keyS);
    }



    /**
     * Key bytes repeat in a cycle: with a 16-character key, content index 16 reuses key byte 0;
     * empty content gives an empty array.
     */
    public static byte[] xor(byte[] content, String password) {
        byte[] pwd = password.getBytes();
        int len = content.length;
        byte[] enc = new byte[len];
        for (int i = 0; i < len; i++) {
            enc[i] = (byte) (content[i] ^ pwd[i % password.length()]);
        }
        return enc;
    }

    /**
     * 解密
     */
    public static byte[] decode(byte[] str, String key) {
        if (key.length() < 16) {
            throw new RuntimeException("key length must more than 16");
        }
        String keyS = key.substring(key.length() - 16);
        return xor(str, keyS);
    }
}
