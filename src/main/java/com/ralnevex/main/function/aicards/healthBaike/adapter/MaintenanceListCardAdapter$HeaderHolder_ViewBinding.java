/*
 * Assigns a HeaderHolder's title TextView from the inflated row view and clears it again on
 * unbind, so the constructor must run before bind() reads mTitle.
 */
package com.ralnevex.main.function.aicards.healthBaike.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class MaintenanceListCardAdapter$HeaderHolder_ViewBinding implements Unbinder {
  public MaintenanceListCardAdapter.HeaderHolder target;

  public MaintenanceListCardAdapter$HeaderHolder_ViewBinding(
      MaintenanceListCardAdapter.HeaderHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MaintenanceListCardAdapter.HeaderHolder target = this.target;
    // A second unbind() call fails fast here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
