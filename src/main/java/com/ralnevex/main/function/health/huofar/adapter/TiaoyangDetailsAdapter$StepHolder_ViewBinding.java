/*
 * Binds the step row's text, image and two spacer views into the holder's fields when the holder
 * is built. unbind clears those four fields after dropping its own reference, so each binding can
 * be released only once.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class TiaoyangDetailsAdapter$StepHolder_ViewBinding implements Unbinder {
  public TiaoyangDetailsAdapter.StepHolder holder;

  public TiaoyangDetailsAdapter$StepHolder_ViewBinding(TiaoyangDetailsAdapter.StepHolder holder,
      View source) {
    this.holder = holder;

    holder.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    holder.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    // Both spacers must be present in the layout, because StepHolder.bind shows one of them and
    // hides the other.
    holder.mBigSpace = Utils.findRequiredViewAsType(source, R.id.bigSpace, "field 'mBigSpace'", Space.class);
    holder.mSmallSpace = Utils.findRequiredViewAsType(source, R.id.smallSpace, "field 'mSmallSpace'", Space.class);
  }

  @Override
  public void unbind() {
    TiaoyangDetailsAdapter.StepHolder holder = this.holder;
    // Fails fast on a repeated unbind instead of nulling fields a second time.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mContent = null;
    holder.mImage = null;
    holder.mBigSpace = null;
    holder.mSmallSpace = null;
  }
}
