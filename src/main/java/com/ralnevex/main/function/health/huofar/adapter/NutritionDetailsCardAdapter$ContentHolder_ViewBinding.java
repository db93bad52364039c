/*
 * Connects a content row's views to the fields of its NutritionDetailsCardAdapter.ContentHolder
 * and later releases them. The constructor looks up each view by id in the source view and assigns
 * it to the holder. unbind clears the stored holder and then each field, so it can run only once
 * per binding.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class NutritionDetailsCardAdapter$ContentHolder_ViewBinding implements Unbinder {
  public NutritionDetailsCardAdapter.ContentHolder target;

  @UiThread
  public NutritionDetailsCardAdapter$ContentHolder_ViewBinding(NutritionDetailsCardAdapter.ContentHolder target,
      View source) {
    this.target = target;

    // A required lookup fails with an exception naming the field when the id is missing, so the
    // content row layout must contain all seven ids.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mTitleGroup = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitleGroup'", FrameLayout.class);
    target.mLeftView = Utils.findRequiredView(source, R.id.leftView, "field 'mLeftView'");
    target.mCenterView = Utils.findRequiredView(source, R.id.centerView, "field 'mCenterView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NutritionDetailsCardAdapter.ContentHolder target = this.target;
    // Clearing target before the fields marks this binding as spent, so a second unbind throws
    // here instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDivider = null;
    target.mTitle = null;
    target.mContent = null;
    target.mTitleGroup = null;
    target.mLeftView = null;
    target.mCenterView = null;
    target.mRecyclerView = null;
  }
}
