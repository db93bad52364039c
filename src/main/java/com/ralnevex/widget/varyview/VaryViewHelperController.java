package com.ralnevex.widget.varyview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;

/**
 * Swaps a content view in its parent for a loading, empty or network-error view, and back
 * (restore). The state view takes the content view's place and layout.
 */
public class VaryViewHelperController {

    private final View contentView;
    private View currentView;

    public VaryViewHelperController(View contentView) {
        this.contentView = contentView;
        this.currentView = contentView;
    }

    public void showLoading(boolean isWhiteBg, String msg) {
        View view = inflate(R.layout.br_lib_widget_vary_loading, isWhiteBg);
        setMessage(view, msg);
        show(view);
    }

    /** Shows the empty view with an icon (null keeps the layout's) and a message. */
    public void showEmpty(Integer resId, String msg) {
        View view = inflate(R.layout.br_lib_widget_vary_empty, true);
        if (resId != null && resId != 0) {
            ((ImageView) view.findViewById(R.id.br_lib_widget_vary_icon)).setImageResource(resId);
        }
        setMessage(view, msg);
        show(view);
    }

    /** Shows the network-error view; a tap on it runs retry. */
    public void showNetworkError(boolean isWhiteBg, String msg, View.OnClickListener retry) {
        View view = inflate(R.layout.br_lib_widget_vary_error, isWhiteBg);
        setMessage(view, msg);
        view.setOnClickListener(retry);
        show(view);
    }

    /** Puts the content view back. */
    public void restore() {
        show(contentView);
    }

    private View inflate(int layout, boolean whiteBg) {
        View view = LayoutInflater.from(contentView.getContext()).inflate(layout, null, false);
        view.setBackgroundColor(whiteBg ? Color.WHITE : Color.TRANSPARENT);
        return view;
    }

    private void setMessage(View view, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) view.findViewById(R.id.br_lib_widget_vary_message)).setText(msg);
        }
    }

    private void show(View view) {
        if (view == currentView) {
            return;
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(currentView);
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        parent.removeViewAt(index);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, params);
        currentView = view;
    }
}
