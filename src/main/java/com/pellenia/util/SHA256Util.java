/*
 * Hashes a string's bytes with the named MessageDigest algorithm and returns the digest as
 * lowercase hex, two characters per byte.
 */
package com.pellenia.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要算法, 结果为小写十六进制
 */
public class SHA256Util {

    /**
     * @param strSrc 要计算的字符串
     * @param encName 算法名, 为空时使用 SHA-256
     */
    public static String Encrypt(String strSrc, String encName) {
        if (encName == null || encName.length() == 0) {
            encName = "SHA-256";
        }
        try {
            // getBytes uses the platform default charset. SHA-256 gives 64 characters and MD5
            // gives 32; an unknown algorithm name returns null instead of throwing.
            byte[] digest = MessageDigest.getInstance(encName).digest(strSrc.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
