/*
 * Computes MD5 digests, either of a string in one call or of a file streamed in 8 KB blocks, and
 * renders them as lower-case hex through hex; checkFileMd5 compares the expected digest against
 * that rendering.
 */
package com.ralnevex.utils.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

    /** The MD5 of the text (UTF-8) as 32 lower-case hex digits. */
    public static String encode(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure here, a null text included, is raised as an unchecked exception rather
            // than returned as null.
            throw new IllegalStateException(e);
        }
    }

    /** True when the file exists and its MD5 equals the given hex digest (case ignored). */
    public static boolean checkFileMd5(String md5, String path) {
        File file = new File(path);
        if (md5 == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return md5.equalsIgnoreCase(hex(md.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; masking after the shift removes sign
            // extension, so byte -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
