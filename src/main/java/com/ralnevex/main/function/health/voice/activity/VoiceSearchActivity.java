/*
 * Runs a voice search screen that returns recognized text to the caller as an activity result.
 * start() checks the RECORD_AUDIO permission and either launches at once or requests it first,
 * launching only on grant and showing a toast on denial. Once open, initData asks the presenter to
 * start listening, and the presenter drives the screen through the HealthSelectionView callbacks:
 * hideLoading switches to a recognizing spinner, showHint filters the text and either returns it
 * under "key_result" or shows a no-speech state, and showMessage shows a message. The no-speech
 * and message states both schedule mHandler to finish the screen two seconds later, and onDestroy
 * drops any pending message.
 */
package com.ralnevex.main.function.health.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.widget.WaveformView;
import com.ralnevex.widget.toast.ToastUtil;

import health.view.contract.HealthSelectionView;
import app.voice.presenter.VoiceSearchPresenter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.permission.PermissionAction;
import app.permission.PermissionManager;
import app.permission.request.PermissionRequest;

public class VoiceSearchActivity extends BaseActivity<VoiceSearchPresenter> implements HealthSelectionView {
    @BindView(R.id.pb_loading)
    public ProgressBar mPbLoading;
    @BindView(R.id.iv_not_speak)
    public ImageView mivNotSpeak;
    @BindView(R.id.tv_status)
    public TextView mStatus;
    @BindView(R.id.tv_voicesearch_title)
    public TextView mVoiceTip;
    @BindView(R.id.waveform_view)
    public WaveformView mWaveformView;

    // Any delayed message closes the screen
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            finish();
        }
    };

    /**
     * Launches this screen for a result with requestCode; without RECORD_AUDIO the launch waits in
     * the grant callback, so the caller's onActivityResult fires only if the user grants it. The
     * request is built on the application context, while the activity is captured for the later
     * launch.
     */
    public static void start(Activity activity, final int requestCode) {
        if (PermissionManager.hasPermission(activity,
                android.Manifest.permission.RECORD_AUDIO)) {
            Intent intent = new Intent(activity, VoiceSearchActivity.class);
            activity.startActivityForResult(intent,requestCode);
        } else {
            PermissionRequest permissionRequest = PermissionManager
                    .with(MainApplication.getApplication())
                    .runtime().permission(android.Manifest.permission.RECORD_AUDIO);
            permissionRequest.onGranted(new PermissionAction<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Intent intent = new Intent(activity, VoiceSearchActivity.class);
                    activity.startActivityForResult(intent,requestCode);
                }
            });
            permissionRequest.onDenied(new PermissionAction<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    ToastUtil.showCustomToast(R.string.record_audio_permission_deny);
                }
            });
            permissionRequest.start();
        }
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public VoiceSearchPresenter createPresenter() {
        return new VoiceSearchPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_search;
    }

    @Override
    public void initView() {
        mWaveformView.setBottomRadius(getResources().getDimensionPixelOffset(R.dimen.x10));
        mWaveformView.setWavePaint1Color(getResources().getColor(R.color.br_color_00b6ff_a20));
        mWaveformView.setWavePaint2Color(getResources().getColor(R.color.br_color_00b6ff_a40));
    }

    @Override
    public void initData(Bundle intent) {
        // Listening starts as soon as data is initialised; the outcome arrives later through
        // showHint, showMessage or showEmpty.
        getPresenter().startListening();
    }

    @Override
    public void showHint(String result) {
        // The raw text is filtered first, so input made only of punctuation or spaces, such as
        // "?!", becomes empty and is treated as no speech.
        result = cleanResult(result);
        if (TextUtils.isEmpty(result)) {
            mWaveformView.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mivNotSpeak.setVisibility(View.VISIBLE);
            mStatus.setText(R.string.voice_search_not_speak_tip);
            // handleMessage finishes on any message, so the no-speech state stays for 2000 ms and
            // then closes with no result set.
            mHandler.sendEmptyMessageDelayed(1, 2000);
        } else {
            Intent intent = new Intent();
            // The caller reads the cleaned text from the "key_result" extra.
            intent.putExtra("key_result",result);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void showEmpty() {
        // Closes at once without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void showMessage(String message) {
        mWaveformView.setVisibility(View.GONE);
        mStatus.setText(message);
        mPbLoading.setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void hideLoading() {
        // The visibility check keeps the no-speech state from being replaced by the spinner when
        // hideLoading arrives after showHint reported empty input.
        if (mivNotSpeak.getVisibility() != View.VISIBLE) {
            mWaveformView.setVisibility(View.GONE);
            mStatus.setText(R.string.voice_search_recognitioning);
            mivNotSpeak.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing every queued message stops a pending delayed finish from running after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Keeps only Latin letters, digits and CJK characters
    public final String cleanResult(String result) {
        // Null passes through unchanged; showHint then treats it as empty through
        // TextUtils.isEmpty.
        if (result == null) {
            return null;
        }
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(result);
        // Every character outside the class is removed, spaces included, so "你好 world!" becomes
        // "你好world".
        result = m.replaceAll("").trim();
        return result;
    }

}
