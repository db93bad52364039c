/*
 * Points the activity's bound fields at views found under the given source view and sends taps on
 * the back icon to onBackPressed; unbind reverses this once.
 */
package com.ralnevex.main.function.health.solarterms.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolarTermsActivity_ViewBinding implements Unbinder {
  public SolarTermsActivity target;

  public View ivBackView;

  public SolarTermsActivity_ViewBinding(final SolarTermsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout missing any of the four ids fails here instead of
    // leaving a null field.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBackPressed'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks calls back only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.fl_webview_container, "field 'mWebViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SolarTermsActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mWebViewContainer = null;

    // Clearing the listener releases the anonymous listener, which captured target, along with the
    // view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
