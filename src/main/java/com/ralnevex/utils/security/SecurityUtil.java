package com.ralnevex.utils.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and the gateway's biz_data encoding: AES (ECB, PKCS5 padding) under the MD5 of the
 * client's encrypt key, Base64 text. A null key counts as the empty key.
 */
public final class SecurityUtil {

    private SecurityUtil() {
    }

    public static String paramEncrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MD5ToByte(key == null ? "" : key), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("paramEncrypt", e);
        }
    }

    public static byte[] MD5ToByte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String MD5ToHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : MD5ToByte(text)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
