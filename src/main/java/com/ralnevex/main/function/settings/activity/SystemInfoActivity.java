/*
 * Shows version information pulled from the server. initData asks DiagnosticsPresenter for the
 * server info as soon as the screen starts, and the presenter reports back through onError, which
 * puts the message text into the content view. The title doubles as a hidden entry to the debug
 * screen: it opens after five taps, but only in debug or test mode and only while the main client
 * exists.
 */
package com.ralnevex.main.function.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.init.BrAppInitHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.debug.activity.MainDebugActivity;

import app.presenter.settings.DiagnosticsPresenter;
import app.ui.callback.ErrorCallback;

public class SystemInfoActivity extends BaseActivity<DiagnosticsPresenter> implements ErrorCallback {

    @BindView(R.id.ll_back_left)
    public LinearLayout mLlBackLeft;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.sl_content)
    public View mSlContent;
    @BindView(R.id.tv_content)
    public TextView mContent;
    /**
     * Counts title taps toward the debug screen; reset to 0 when it opens.
     */
    public int titleTapCount = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context, SystemInfoActivity.class);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts the server info request as soon as the screen initialises.
        getPresenter().requestServerInfo();
    }

    @Override
    public void initView() {
        mLlBackLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.version_information);
    }

    /**
     * Error messages replace the content text instead of appearing as a toast.
     */
    @Override
    public void onError(String message) {
        mContent.setText(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_info;
    }

    @Override
    public DiagnosticsPresenter createPresenter() {
        return new DiagnosticsPresenter(this);
    }

    /**
     * Returns the scrolling content container instead of the whole layout.
     */
    @Override
    public View getContentView() {
        return mSlContent;
    }

    @OnClick({R.id.tv_title, R.id.ll_back_left})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title) {
            // Five title taps open the debug screen, only in debug or test mode
            if (MainApplication.Companion.getMainClient() == null) return;
            // Outside debug and test mode taps are not counted at all, so the fifth tap does
            // nothing.
            if (BrAppInitHelper.INSTANCE.isDebugMode() || BrAppInitHelper.INSTANCE.isTestMode()) {
                titleTapCount++;
                if (titleTapCount >= 5) {
                    titleTapCount = 0;
                    startActivity(MainDebugActivity.newIntent(SystemInfoActivity.this));
                }
            }
        } else if (id == R.id.ll_back_left) {
            finish();
        }
    }
}
