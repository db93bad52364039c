/*
 * Binds the three LinearLayouts of the food header row from the item view into the holder: the
 * title block and the suit and avoid food rows. unbind releases all three once, and throws on any
 * later call.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolartermAdapter$MHeaderViewHolder_ViewBinding implements Unbinder {
    public SolartermAdapter.MHeaderViewHolder target;

    public SolartermAdapter$MHeaderViewHolder_ViewBinding(SolartermAdapter.MHeaderViewHolder target, View source) {
        this.target = target;

        // Here R.id.title must be a LinearLayout, while the description and course rows bind the
        // same id as a TextView, so each layout has to use the matching widget type or the lookup
        // throws.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
        target.goodFoods = Utils.findRequiredViewAsType(source, R.id.ll_good_foods, "field 'goodFoods'", LinearLayout.class);
        target.badFoods = Utils.findRequiredViewAsType(source, R.id.ll_bad_foods, "field 'badFoods'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SolartermAdapter.MHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.goodFoods = null;
        target.badFoods = null;
    }
}
