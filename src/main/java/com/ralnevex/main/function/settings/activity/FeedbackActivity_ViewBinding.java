/*
 * Butter Knife-style binding for FeedbackActivity. The constructor finds each required view by id,
 * assigns the back row, title, edit box and counter to the activity's fields, and attaches
 * debounced click listeners to the back row, title and submit views that forward to onClick.
 * unbind nulls the fields and detaches those listeners, and throws if called a second time.
 */
package com.ralnevex.main.function.settings.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ralnevex.main.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are gone and another unbind throws.
   */
  public FeedbackActivity target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  public View viewBackLeft;

  public View viewTitle;

  public View viewSubmit;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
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
    // These two views have no click handler; they are only found and cast to their field types.
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'mEtContent'", EditText.class);
    target.mTvInputSize = Utils.findRequiredViewAsType(source, R.id.tv_input_size, "field 'mTvInputSize'", TextView.class);
    // The submit view has no field in the activity, only a click handler, so its lookup text names
    // just the method and viewSubmit is its only reference.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlBackLeft = null;
    target.mTvTitle = null;
    target.mEtContent = null;
    target.mTvInputSize = null;

    // Detaching the listeners drops the references to target that they captured.
    viewBackLeft.setOnClickListener(null);
    viewBackLeft = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
