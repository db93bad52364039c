package com.ralnevex.utils.media;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** Whether the microphone is taken by another recorder. */
public class RecordUtil {

    public static final int STATE_FREE = 0;
    public static final int STATE_BUSY = 1;

    /**
     * {@link #STATE_BUSY} when recording can't start because another recorder holds the
     * microphone; {@link #STATE_FREE} otherwise (also when the app may not record at all).
     */
    @SuppressLint("MissingPermission")
    public static int getRecordState() {
        int rate = 16000;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return STATE_FREE;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return STATE_BUSY;
            }
            record.stop();
            return STATE_FREE;
        } catch (Exception e) {
            return STATE_FREE;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
