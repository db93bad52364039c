/*
 * Plays one asset sound through a new MediaPlayer with sonification attributes and releases it
 * when playback ends or setup fails. The caller's listener runs in either case, so it learns when
 * the sound is over even if nothing played.
 */
package com.ralnevex.utils.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/** Plays a short sound from the assets once, then frees the player. */
public class BeepPlayer {

    public static void play(Context context, String assetName, final MediaPlayer.OnCompletionListener listener) {
        if (context == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        // prepare runs inside this block, before the asset descriptor is closed.
        try (AssetFileDescriptor afd = context.getAssets().openFd(assetName)) {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player is released before it is passed on, so the listener must not use it.
            player.setOnCompletionListener(mp -> {
                mp.release();
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the player is freed here, and the listener still gets the
            // released player.
            player.release();
            if (listener != null) {
                listener.onCompletion(player);
            }
        }
    }
}
