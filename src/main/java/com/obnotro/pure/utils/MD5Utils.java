/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes, and renders both as lowercase hex
 * through one shared encoder. The string form reports failure as an empty string, the file form as
 * null.
 */
package com.obnotro.pure.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lowercase hex characters, the form the server sends for gift files.
 */
public class MD5Utils {

    public static String getStringMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static String getFileMD5(String path) {
        InputStream input = null;
        try {
            input = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads the file in 8 KB chunks so a large file is never held in memory at once; only
            // the bytes actually read are fed to the digest.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike; input is still null here when the FileInputStream
            // constructor threw.
            FileUtils.close(input);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xFF turns the signed byte into 0..255, so -1 prints as "ff"; %02x pads, so 10
            // prints as "0a".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
