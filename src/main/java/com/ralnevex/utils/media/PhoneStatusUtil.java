/*
 * Reads the audio mode from AudioManager; ringing, a call and a voice or video chat all count as
 * in use, and a missing service counts as not.
 */
package com.ralnevex.utils.media;

import android.content.Context;
import android.media.AudioManager;

/** Whether a phone or voice call is going on. */
public class PhoneStatusUtil {

    public static boolean isInUse(Context context) {
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        int mode = am.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_RINGTONE;
    }
}
