/*
 * Wires HealthDataActivity's views and click handling from its layout, and undoes that wiring. The
 * constructor assigns each required view to a field on the target and, for the back button, the
 * save button, each editable row, the tag edit control, the avatar change text and the name row,
 * installs a debouncing listener that forwards clicks to target.onClick. The clickable views are
 * also held in this binding's own fields so unbind can detach their listeners after nulling the
 * target's fields. The name row gets a listener but has no field on the target.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class HealthDataActivity_ViewBinding implements Unbinder {

  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  public HealthDataActivity target;

  /**
   * Fields ending in View keep each clickable view so unbind can remove the listener installed on
   * it, even after the matching field on the target has been nulled.
   */
  public View llBackLeftView;

  public View btSubmitView;

  public View rlHealthdataSexView;

  public View rlHealthdataBirthdayView;

  public View rlHealthdataSmokingView;

  public View rlHealthdataDrinkingView;

  public View rlHealthdataSleepView;

  public View rlHealthdataDietView;

  public View btHealthdataEdittagsView;

  public View mTvModifyHeadView;

  /**
   * Held only here: the name row is bound for its click but has no field on the target.
   */
  public View rlHealthdataNameView;

  public HealthDataActivity_ViewBinding(HealthDataActivity target, View source) {
    this.target = target;

    // view is reused for each clickable view: found once, cast into the target field, remembered
    // in this binding and given a listener.
    View view;
    // The description string is used in the error raised when the id is missing, naming the field
    // and the method that need it.
    view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
    // castView checks that the found view is a LinearLayout, so a layout using another type for
    // this id fails here rather than later at use.
    target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
    llBackLeftView = view;
    // DebouncingOnClickListener lets rapid repeated clicks through only once, so a fast double tap
    // reaches target.onClick a single time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the clicked view to the same onClick, which must tell the views
        // apart by their id.
        target.onClick(p0);
      }
    });
    // Display-only views are found and cast in one step and get no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btSubmit' and method 'onClick'");
    target.btSubmit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btSubmit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHealthdataHead = Utils.findRequiredViewAsType(source, R.id.iv_healthdata_head, "field 'ivHealthdataHead'", ImageView.class);
    target.ivHealthdataHead_bg = Utils.findRequiredViewAsType(source, R.id.iv_healthdata_head_bg, "field 'ivHealthdataHead_bg'", ImageView.class);
    target.tvHealthdataName = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_name, "field 'tvHealthdataName'", TextView.class);
    target.tvHealthdataSex = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_sex, "field 'tvHealthdataSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_sex, "field 'rlHealthdataSex' and method 'onClick'");
    target.rlHealthdataSex = Utils.castView(view, R.id.rl_healthdata_sex, "field 'rlHealthdataSex'", RelativeLayout.class);
    rlHealthdataSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataBirthday = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_birthday, "field 'tvHealthdataBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_birthday, "field 'rlHealthdataBirthday' and method 'onClick'");
    target.rlHealthdataBirthday = Utils.castView(view, R.id.rl_healthdata_birthday, "field 'rlHealthdataBirthday'", RelativeLayout.class);
    rlHealthdataBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataSmoking = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_smoking, "field 'tvHealthdataSmoking'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_smoking, "field 'rlHealthdataSmoking' and method 'onClick'");
    target.rlHealthdataSmoking = Utils.castView(view, R.id.rl_healthdata_smoking, "field 'rlHealthdataSmoking'", RelativeLayout.class);
    rlHealthdataSmokingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataDrinking = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_drinking, "field 'tvHealthdataDrinking'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_drinking, "field 'rlHealthdataDrinking' and method 'onClick'");
    target.rlHealthdataDrinking = Utils.castView(view, R.id.rl_healthdata_drinking, "field 'rlHealthdataDrinking'", RelativeLayout.class);
    rlHealthdataDrinkingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataSleep = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_sleep, "field 'tvHealthdataSleep'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_sleep, "field 'rlHealthdataSleep' and method 'onClick'");
    target.rlHealthdataSleep = Utils.castView(view, R.id.rl_healthdata_sleep, "field 'rlHealthdataSleep'", RelativeLayout.class);
    rlHealthdataSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHealthdataDiet = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_diet, "field 'tvHealthdataDiet'", TextView.class);
    // The diet row binds two text views, tvHealthdataDiet and tvHealthdataDietExt, before its
    // clickable container.
    target.tvHealthdataDietExt = Utils.findRequiredViewAsType(source, R.id.tv_healthdata_dietext, "field 'tvHealthdataDietExt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_healthdata_diet, "field 'rlHealthdataDiet' and method 'onClick'");
    target.rlHealthdataDiet = Utils.castView(view, R.id.rl_healthdata_diet, "field 'rlHealthdataDiet'", RelativeLayout.class);
    rlHealthdataDietView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_healthdata_edittags, "field 'btHealthdataEdittags' and method 'onClick'");
    // The tag edit control is cast as TextView, so the layout may use a TextView or any subclass
    // of it, such as Button, at this id.
    target.btHealthdataEdittags = Utils.castView(view, R.id.bt_healthdata_edittags, "field 'btHealthdataEdittags'", TextView.class);
    btHealthdataEdittagsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvHealthdataTags = Utils.findRequiredViewAsType(source, R.id.rv_healthdata_tags, "field 'rvHealthdataTags'", RecyclerView.class);
    target.llHealthdataNotags = Utils.findRequiredViewAsType(source, R.id.ll_healthdata_notags, "field 'llHealthdataNotags'", LinearLayout.class);
    target.svHealthdataMain = Utils.findRequiredViewAsType(source, R.id.sv_healthdata_main, "field 'svHealthdataMain'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_modify_head, "field 'mTvModifyHead' and method 'onClick'");
    target.mTvModifyHead = Utils.castView(view, R.id.tv_modify_head, "field 'mTvModifyHead'", TextView.class);
    mTvModifyHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is set for the name row; no cast is made, so any View type is accepted at
    // this id.
    view = Utils.findRequiredView(source, R.id.rl_healthdata_name, "method 'onClick'");
    rlHealthdataNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HealthDataActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's view fields are nulled first; the listeners stay reachable through this
    // binding's own fields for the steps below.
    target.llBackLeft = null;
    target.tvTitle = null;
    target.btSubmit = null;
    target.ivHealthdataHead = null;
    target.ivHealthdataHead_bg = null;
    target.tvHealthdataName = null;
    target.tvHealthdataSex = null;
    target.rlHealthdataSex = null;
    target.tvHealthdataBirthday = null;
    target.rlHealthdataBirthday = null;
    target.tvHealthdataSmoking = null;
    target.rlHealthdataSmoking = null;
    target.tvHealthdataDrinking = null;
    target.rlHealthdataDrinking = null;
    target.tvHealthdataSleep = null;
    target.rlHealthdataSleep = null;
    target.tvHealthdataDiet = null;
    target.tvHealthdataDietExt = null;
    target.rlHealthdataDiet = null;
    target.btHealthdataEdittags = null;
    target.rvHealthdataTags = null;
    target.llHealthdataNotags = null;
    target.svHealthdataMain = null;
    target.mTvModifyHead = null;

    // Each clickable view gets a null listener so a click after unbind cannot reach onClick on a
    // target whose views were cleared, then the reference is dropped.
    llBackLeftView.setOnClickListener(null);
    llBackLeftView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
    rlHealthdataSexView.setOnClickListener(null);
    rlHealthdataSexView = null;
    rlHealthdataBirthdayView.setOnClickListener(null);
    rlHealthdataBirthdayView = null;
    rlHealthdataSmokingView.setOnClickListener(null);
    rlHealthdataSmokingView = null;
    rlHealthdataDrinkingView.setOnClickListener(null);
    rlHealthdataDrinkingView = null;
    rlHealthdataSleepView.setOnClickListener(null);
    rlHealthdataSleepView = null;
    rlHealthdataDietView.setOnClickListener(null);
    rlHealthdataDietView = null;
    btHealthdataEdittagsView.setOnClickListener(null);
    btHealthdataEdittagsView = null;
    mTvModifyHeadView.setOnClickListener(null);
    mTvModifyHeadView = null;
    // The name row is detached too, even though the target never held it.
    rlHealthdataNameView.setOnClickListener(null);
    rlHealthdataNameView = null;
  }
}
