package com.ralnevex.voicelib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the voice module's image cache: cache file names are the MD5 of the image URL.
 */
public class ImageLoaderUtil {
    private static Object callBackInterface;

    /**
     * The lower-case hex MD5 of the text; null stands for "".
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops the load callback the cache holds, so that a closed screen is not kept alive by it.
     */
    public static void setCallBackInterfaceFree() {
        callBackInterface = null;
    }
}
