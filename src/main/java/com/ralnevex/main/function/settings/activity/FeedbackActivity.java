/*
 * Shows a feedback form whose character counter updates after every edit, and hands the text to
 * FeedbackPresenter when submit is tapped. The presenter reports back through the RefreshCallback
 * method onRefresh, which shows a success dialog; closing that dialog finishes the screen. Five
 * taps on the title open SystemInfoActivity.
 */
package com.ralnevex.main.function.settings.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.R;

import app.media.DialogFactory;
import app.presenter.settings.FeedbackPresenter;
import app.ui.callback.RefreshCallback;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements RefreshCallback {

    @BindView(R.id.ll_back_left)
    public LinearLayout mLlBackLeft;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.et_edit)
    public EditText mEtContent;
    @BindView(R.id.tv_input_size)
    public TextView mTvInputSize;
    /**
     * Counts title taps; reset only after reaching five, so the taps need not follow each other
     * quickly.
     */
    public int titleTapCount;

    public static Intent newIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The watcher accesses mEtContent and mTvInputSize, so it must be attached once the views
        // are bound.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the full text length after each edit: typing "hi" shows 2.
                String input = mEtContent.getText().toString();
                mTvInputSize.setText(String.format("%d", input.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

    }

    @Override
    public void initView() {
        mLlBackLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.feed_back);
    }

     @OnClick({R.id.tv_title, R.id.tv_submit, R.id.ll_back_left})
    public void onClick(View v) {
        int id = v.getId();
        // Each tap adds one, and the fifth opens the system info screen and starts the count
        // again.
        if (id == R.id.tv_title) {
            // Tapping the title five times opens the system info screen
            titleTapCount++;
            if (titleTapCount >= 5) {
                startActivity(SystemInfoActivity.newIntent(FeedbackActivity.this));
                titleTapCount = 0;
            }
        } else if (id == R.id.tv_submit) {
            // The text is passed as typed; no length or emptiness check is made here.
            getPresenter().submitFeedback(mEtContent.getText().toString());
        } else if (id == R.id.ll_back_left) {
            finish();
        }
    }

    @Override
    public boolean isTranslucentStatus() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    public void onRefresh() {
        // Success dialog built from the feedback icon and the title, content and close strings;
        // its close callback finishes the activity.
        DialogFactory.instance
                .createAlertDialog(this, R.mipmap.ic_feedback_success,
                        getString(R.string.feedback_done_title_tip),
                        getString(R.string.feedback_done_content_tip),
                        getString(R.string.br_lib_widget_close), dialog -> onDialogClosed(dialog), true, true);
    }

    /**
     * Closing the success dialog ends the feedback screen.
     */
    private void onDialogClosed(DialogInterface dialog) {
        finish();
    }
}
