package com.ralnevex.voicelib.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the voice module keeps its files on the external storage.
 */
public class LocalPathUtil {

    /**
     * The folder for downloaded app logos, ending with a separator; it is made when missing.
     */
    public static String getImageAppLogo() {
        File dir = new File(Environment.getExternalStorageDirectory(), "voicelib/image/appLogo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
