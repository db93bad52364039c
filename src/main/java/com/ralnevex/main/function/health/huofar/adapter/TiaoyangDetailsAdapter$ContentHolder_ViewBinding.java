/*
 * Connects one content row's views to its holder's fields and later releases them. The constructor
 * looks up the divider, title, content and title group by id in the row's root view, and unbind
 * nulls the same four fields. ButterKnife.bind in ContentHolder finds this class by its name.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class TiaoyangDetailsAdapter$ContentHolder_ViewBinding implements Unbinder {
  public TiaoyangDetailsAdapter.ContentHolder holder;

  public TiaoyangDetailsAdapter$ContentHolder_ViewBinding(TiaoyangDetailsAdapter.ContentHolder holder, View source) {
    this.holder = holder;

    // Each required lookup throws when the id is absent from the inflated layout, and the message
    // names the field.
    holder.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    holder.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    holder.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    holder.mTitleGroup = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitleGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TiaoyangDetailsAdapter.ContentHolder holder = this.holder;
    // A second unbind call fails here, because the first call already nulled the holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mDivider = null;
    holder.mTitle = null;
    holder.mContent = null;
    holder.mTitleGroup = null;
  }
}
