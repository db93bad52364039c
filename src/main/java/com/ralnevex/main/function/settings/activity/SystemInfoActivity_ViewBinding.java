/*
 * Butter Knife-style binding for SystemInfoActivity. The constructor finds each required view in
 * source by id and assigns the back row, title, content container and content text to the
 * activity. The back row and title get debounced click listeners that forward to onClick. unbind
 * nulls the fields and listeners and throws if called twice.
 */
package com.ralnevex.main.function.settings.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ralnevex.main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SystemInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value makes a second unbind throw.
   */
  public SystemInfoActivity target;

  /**
   * The two clickable views are held only so unbind can remove their listeners.
   */
  public View viewBackLeft;

  public View viewTitle;

  public SystemInfoActivity_ViewBinding(final SystemInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'mLlBackLeft' and method 'onClick'");
    target.mLlBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'mLlBackLeft'", LinearLayout.class);
    viewBackLeft = view;
    // Debounced listener: repeat taps arriving before the first click has been handled are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The content container is stored as a plain View, so no cast is needed.
    target.mSlContent = Utils.findRequiredView(source, R.id.sl_content, "field 'mSlContent'");
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContent'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemInfoActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlBackLeft = null;
    target.mTvTitle = null;
    target.mSlContent = null;
    target.mContent = null;

    // Removing the listeners drops the references to target held by the anonymous classes.
    viewBackLeft.setOnClickListener(null);
    viewBackLeft = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
  }
}
