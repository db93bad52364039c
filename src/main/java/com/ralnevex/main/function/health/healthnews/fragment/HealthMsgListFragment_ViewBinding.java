/*
 * Looks up HealthMsgListFragment's three bound views in the inflated layout by id, assigns them to
 * its fields, and clears them again on unbind.
 */
package com.ralnevex.main.function.health.healthnews.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HealthMsgListFragment_ViewBinding implements Unbinder {
  public HealthMsgListFragment target;

  /**
   * Each lookup fails with an exception naming the field if the view is missing or has the wrong
   * type.
   */
  public HealthMsgListFragment_ViewBinding(HealthMsgListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.v_holding = Utils.findRequiredView(source, R.id.v_holding, "field 'v_holding'");
  }

  /**
   * The target is nulled first, so a second unbind call throws instead of clearing the fields
   * twice.
   */
  @Override
  public void unbind() {
    HealthMsgListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.v_holding = null;
  }
}
