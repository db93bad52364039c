/*
 * Wires the course row. The title, subtitle and button TextViews plus the cover ImageView are
 * found in the item view and stored in the holder, then set to null again by unbind.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolartermAdapter$MSportsViewHolder_ViewBinding implements Unbinder {
    public SolartermAdapter.MSportsViewHolder target;

    public SolartermAdapter$MSportsViewHolder_ViewBinding(SolartermAdapter.MSportsViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.doExercise = Utils.findRequiredViewAsType(source, R.id.doExercise, "field 'doExercise'", TextView.class);
        // img must be an ImageView in the inflated layout; the adapter later loads the rounded
        // course cover into it.
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    }

    @Override
    public void unbind() {
        SolartermAdapter.MSportsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any further unbind call throws instead of
        // touching the holder again.
        this.target = null;

        target.title = null;
        target.content = null;
        target.doExercise = null;
        target.img = null;
    }
}
