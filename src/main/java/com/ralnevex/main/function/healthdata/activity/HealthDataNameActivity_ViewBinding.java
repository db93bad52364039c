/*
 * Binds the back button, title, save button and name field of HealthDataNameActivity, and routes
 * clicks on the back and save buttons to its onClick through debouncing listeners. The two
 * clickable views are kept in this binding's fields so unbind can remove their listeners after
 * clearing the activity's four view fields; calling unbind twice throws.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class HealthDataNameActivity_ViewBinding implements Unbinder {

  public HealthDataNameActivity target;

  public View llBackLeftView;

  public View btTitlebarEditView;

  public HealthDataNameActivity_ViewBinding(HealthDataNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
    target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
    llBackLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btTitlebarEdit' and method 'onClick'");
    target.btTitlebarEdit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btTitlebarEdit'", Button.class);
    btTitlebarEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The edit field is bound without a listener; its text handling is set up by the activity in
    // initView.
    target.etHealthdatanameName = Utils.findRequiredViewAsType(source, R.id.et_healthdataname_name, "field 'etHealthdatanameName'", EditText.class);
  }

  @Override
  public void unbind() {
    HealthDataNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLeft = null;
    target.tvTitle = null;
    target.btTitlebarEdit = null;
    target.etHealthdatanameName = null;

    // Listeners are removed after the target fields are nulled, using this binding's own
    // references to the clickable views.
    llBackLeftView.setOnClickListener(null);
    llBackLeftView = null;
    btTitlebarEditView.setOnClickListener(null);
    btTitlebarEditView = null;
  }
}
