package com.ralnevex.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ralnevex.main.R;

/** A small spinner dialog with a message under it, in the app's own layout. */
public class CustomProgressDialog extends ProgressDialog {

    private TextView mTvMessage;
    private CharSequence mMessage;
    private Integer mTextColor;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.br_lib_widget_custom_progress_dialog);
        mTvMessage = findViewById(R.id.br_lib_widget_vary_message);
        apply();
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        apply();
    }

    public void setTxtColor(int color) {
        mTextColor = color;
        apply();
    }

    private void apply() {
        if (mTvMessage == null) {
            return;
        }
        if (mMessage != null) {
            mTvMessage.setText(mMessage);
        }
        if (mTextColor != null) {
            mTvMessage.setTextColor(mTextColor);
        }
    }
}
