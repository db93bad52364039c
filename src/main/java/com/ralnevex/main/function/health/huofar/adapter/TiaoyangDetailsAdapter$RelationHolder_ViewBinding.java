/*
 * Looks up the relation widget and divider in a relation row and stores them in its holder. unbind
 * releases both, so the holder no longer keeps the row's views.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.widget.TiaoyangRelationView;

public class TiaoyangDetailsAdapter$RelationHolder_ViewBinding implements Unbinder {
  public TiaoyangDetailsAdapter.RelationHolder holder;

  public TiaoyangDetailsAdapter$RelationHolder_ViewBinding(TiaoyangDetailsAdapter.RelationHolder holder,
      View source) {
    this.holder = holder;

    // The lookup requires the layout's relationView to be a TiaoyangRelationView, otherwise
    // binding throws.
    holder.mRelationView = Utils.findRequiredViewAsType(source, R.id.relationView, "field 'mRelationView'", TiaoyangRelationView.class);
    holder.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    TiaoyangDetailsAdapter.RelationHolder holder = this.holder;
    // Unbinding twice throws, because the first call clears the holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mRelationView = null;
    holder.mDivider = null;
  }
}
