/*
 * Looks up the title, content and divider views of a description row inside the item view and
 * stores them in the holder's fields. unbind clears those fields again.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolartermAdapter$MDesViewHolder_ViewBinding implements Unbinder {
    public SolartermAdapter.MDesViewHolder target;

    public SolartermAdapter$MDesViewHolder_ViewBinding(SolartermAdapter.MDesViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        SolartermAdapter.MDesViewHolder target = this.target;
        // Clearing target first means a second unbind finds it null and throws here, so each
        // binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.content = null;
        target.divider = null;
    }
}
