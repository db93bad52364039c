/*
 * Fills the header holder's image and title fields from the row view by id, and unbind clears them
 * again. Clearing the holder reference first means unbind works only once per binding.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class TiaoyangDetailsAdapter$HeaderHolder_ViewBinding implements Unbinder {
  public TiaoyangDetailsAdapter.HeaderHolder holder;

  public TiaoyangDetailsAdapter$HeaderHolder_ViewBinding(TiaoyangDetailsAdapter.HeaderHolder holder,
      View source) {
    this.holder = holder;

    // The cast type must match the view in the layout, or the lookup fails when the row is
    // created.
    holder.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    holder.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TiaoyangDetailsAdapter.HeaderHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mImage = null;
    holder.mTvTitle = null;
  }
}
