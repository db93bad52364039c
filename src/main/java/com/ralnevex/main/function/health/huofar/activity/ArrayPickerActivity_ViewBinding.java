/*
 * Connects ArrayPickerActivity's wheel field and its cancel and confirm buttons to the inflated
 * layout. Both buttons use debouncing listeners that forward to onBackPressed and onClick, and
 * unbind detaches those listeners and nulls every reference.
 */
package com.ralnevex.main.function.health.huofar.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.widget.datewheel.WheelView;

public class ArrayPickerActivity_ViewBinding implements Unbinder {
  public ArrayPickerActivity target;

  public View cancelView;

  public View confirmView;

  /**
   * Each required lookup fails with an exception naming the field or method if the view is
   * missing; the target is final so the anonymous listeners can call it.
   */
  public ArrayPickerActivity_ViewBinding(final ArrayPickerActivity target, View source) {
    this.target = target;

    target.mWheelView = Utils.findRequiredViewAsType(source, R.id.wheelView, "field 'mWheelView'", WheelView.class);
    cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'onBackPressed'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    confirmView = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Listeners are removed before the views are dropped so that the views no longer hold the
   * activity; a second call throws because the target is already null.
   */
  @Override
  public void unbind() {
    ArrayPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWheelView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
