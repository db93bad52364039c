/*
 * Looks up the item row's title, content and relation views by id, assigns them to the ItemHolder,
 * and nulls them on unbind so the holder drops its view references. Each lookup throws if the
 * layout lacks that id or the view there has another type.
 */
package com.ralnevex.main.function.aicards.healthBaike.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.healthBaike.widget.TiaoyangRelationView;

public class MaintenanceListCardAdapter$ItemHolder_ViewBinding implements Unbinder {
  public MaintenanceListCardAdapter.ItemHolder target;

  public MaintenanceListCardAdapter$ItemHolder_ViewBinding(
      MaintenanceListCardAdapter.ItemHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mRelationView = Utils.findRequiredViewAsType(source, R.id.relationView, "field 'mRelationView'",
        TiaoyangRelationView.class);
  }

  @Override
  public void unbind() {
    MaintenanceListCardAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() hit the check above.
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mRelationView = null;
  }
}
