/*
 * Butter Knife-style view binding for BirthdayActivity. The constructor looks up each required
 * view in source by id, casts it to its field type, assigns it to the activity, and attaches click
 * listeners on both buttons that forward to onClick. unbind clears the fields and the listeners.
 */
package com.ralnevex.main.function.settings.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.ralnevex.main.R;
import com.ralnevex.widget.datewheel.WheelView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BirthdayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees null and throws.
   */
  public BirthdayActivity target;

  /**
   * Button views kept only so unbind can detach their click listeners.
   */
  public View viewCancel;

  public View viewSure;

  public BirthdayActivity_ViewBinding(final BirthdayActivity target, View source) {
    this.target = target;

    View view;
    // The text names the field and method, and is used in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.bt_guidebirthday_cancel, "field 'btGuidebirthdayCancel' and method 'onClick'");
    target.btGuidebirthdayCancel = Utils.castView(view, R.id.bt_guidebirthday_cancel, "field 'btGuidebirthdayCancel'", Button.class);
    viewCancel = view;
    // Debounced listener: repeat taps arriving before the first click has been handled are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_guidebirthday_sure, "field 'btGuidebirthdaySure' and method 'onClick'");
    target.btGuidebirthdaySure = Utils.castView(view, R.id.bt_guidebirthday_sure, "field 'btGuidebirthdaySure'", Button.class);
    viewSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.wvYear = Utils.findRequiredViewAsType(source, R.id.wv_guidebirthday_year, "field 'wvYear'", WheelView.class);
    target.wvMonth = Utils.findRequiredViewAsType(source, R.id.wv_guidebirthday_month, "field 'wvMonth'", WheelView.class);
    target.wvDay = Utils.findRequiredViewAsType(source, R.id.wv_guidebirthday_day, "field 'wvDay'", WheelView.class);
  }

  @Override
  public void unbind() {
    BirthdayActivity target = this.target;
    // A second unbind call fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btGuidebirthdayCancel = null;
    target.btGuidebirthdaySure = null;
    target.wvYear = null;
    target.wvMonth = null;
    target.wvDay = null;

    // The anonymous listeners hold the target, so removing them drops those references.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSure.setOnClickListener(null);
    viewSure = null;
  }
}
