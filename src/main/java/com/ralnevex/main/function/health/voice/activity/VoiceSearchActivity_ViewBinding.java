/*
 * Binds the five views of VoiceSearchActivity from an inflated view and clears them again. The
 * constructor looks each view up by id and type, failing if any is missing or of the wrong class,
 * and unbind nulls those fields so the activity no longer holds the views.
 */
package com.ralnevex.main.function.health.voice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.widget.WaveformView;

public class VoiceSearchActivity_ViewBinding implements Unbinder {

    public VoiceSearchActivity target;

    public VoiceSearchActivity_ViewBinding(VoiceSearchActivity target, View view) {
        this.target = target;
        target.mPbLoading = Utils.findRequiredViewAsType(view, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
        target.mivNotSpeak = Utils.findRequiredViewAsType(view, R.id.iv_not_speak, "field 'mivNotSpeak'", ImageView.class);
        target.mStatus = Utils.findRequiredViewAsType(view, R.id.tv_status, "field 'mStatus'", TextView.class);
        target.mVoiceTip = Utils.findRequiredViewAsType(view, R.id.tv_voicesearch_title, "field 'mVoiceTip'", TextView.class);
        target.mWaveformView = Utils.findRequiredViewAsType(view, R.id.waveform_view, "field 'mWaveformView'", WaveformView.class);
    }

    @Override
    public void unbind() {
        VoiceSearchActivity target = this.target;
        // A second unbind throws, since the first one already cleared target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mPbLoading = null;
        target.mivNotSpeak = null;
        target.mStatus = null;
        target.mVoiceTip = null;
        target.mWaveformView = null;
    }
}
