/*
 * Finds the footer row's LinearLayout by its id in the item view and assigns it to the holder's
 * ll_header_title field. unbind drops that reference and marks the binding as used.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolartermAdapter$MFooterViewHolder_ViewBinding implements Unbinder {
    public SolartermAdapter.MFooterViewHolder target;

    public SolartermAdapter$MFooterViewHolder_ViewBinding(SolartermAdapter.MFooterViewHolder target, View source) {
        this.target = target;

        // Throws if the view is absent or not a LinearLayout; the quoted field name goes into that
        // error message.
        target.ll_header_title = Utils.findRequiredViewAsType(source, R.id.ll_item_solarterm_footer, "field 'll_header_title'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SolartermAdapter.MFooterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_header_title = null;
    }
}
