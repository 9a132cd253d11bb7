/*
 * Wraps the Java cryptography API for the app's byte-level work. Encrypt draws a fresh 16-byte IV
 * on every call and puts it ahead of the AES/CBC ciphertext, and encryptFile writes that same
 * layout to a file under a key taken from a SHA-256 digest. Hash gives a one-way PBKDF2 value
 * instead. The two hex helpers convert between bytes and uppercase text, and getChannel reads a
 * manifest value; no mutable state is shared between calls.
 */
package com.pellenia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密 (AES/CBC/PKCS5Padding, 128 位密钥, 密文前 16 字节为随机 IV), 口令散列与十六进制转换,
 * 共享登录文件的加密, 渠道号读取
 */
public class AES {
    /**
     * Encrypt uses this, so a reader of its output needs the same mode and padding and must take
     * the IV from the first 16 bytes.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** 生成随机的 128 位密钥 */
    public static byte[] GenKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, new SecureRandom());
            return generator.generateKey().getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 加密, 返回 IV + 密文 */
    public static byte[] Encrypt(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[16];
            // A new IV per call makes two encryptions of the same data under the same key give
            // different bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding always adds at least one byte, up to the next 16-byte block: 5 bytes
            // of data give 16 bytes of ciphertext and a 32-byte result, while 16 bytes give 32 and
            // a 48-byte result.
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 口令的单向散列 (PBKDF2, 以 key 为盐), 不能解回原文 */
    public static byte[] Hash(byte[] data, byte[] key) {
        try {
            // The bytes are decoded as UTF-8 because PBEKeySpec takes chars; 10000 iterations and
            // a 256-bit length give 32 bytes, the same for the same data and key.
            PBEKeySpec spec = new PBEKeySpec(new String(data, Charset.forName("UTF-8")).toCharArray(), key, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 加密后写入共享文件 (覆盖)。密钥为应用包名 com.pellenia 的 SHA-256 前 16 字节, 同一发布者的应用可以解密。
     */
    public static void encryptFile(byte[] data, String path) throws IOException, GeneralSecurityException {
        // Only the first 16 of the 32 digest bytes are kept, so every call uses the same AES-128
        // key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("com.pellenia".getBytes("UTF-8"));
        byte[] key = new byte[16];
        System.arraycopy(hash, 0, key, 0, key.length);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        // The finally block closes the stream even when encryption throws, though opening the
        // stream has already created or truncated the file.
        try {
            out.write(Encrypt(data, key));
        } finally {
            out.close();
        }
    }

    /** 字节数组转大写十六进制字符串 */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            // Masking with 0xff maps the signed byte to 0..255, so -1 prints as FF; an empty array
            // gives an empty string.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** 十六进制字符串转字节数组 */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr == null || hexStr.length() < 1) {
            return null;
        }
        // Two characters make one byte, so "0AFF" gives {10, -1}; with an odd length the last
        // character is left out, and a non-hex pair throws NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /** 渠道号: AndroidManifest.xml 中 application 的 meta-data "CHANNEL", 没有时为空 */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
