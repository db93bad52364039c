/*
 * Looks up TiaoyangDetailsActivity's RecyclerView and header view in the inflated layout and
 * assigns them to its fields, nulling both again on unbind.
 */
package com.ralnevex.main.function.health.huofar.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.main.widget.ActivityHeaderView;

public class TiaoyangDetailsActivity_ViewBinding implements Unbinder {
  public TiaoyangDetailsActivity target;

  /**
   * Each lookup fails with an exception naming the field if the view is missing or has the wrong
   * type.
   */
  public TiaoyangDetailsActivity_ViewBinding(TiaoyangDetailsActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.ahv_header, "field 'mHeader'", ActivityHeaderView.class);
  }

  /**
   * The target is cleared first, so a repeated unbind throws rather than running twice.
   */
  @Override
  public void unbind() {
    TiaoyangDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mHeader = null;
  }
}
