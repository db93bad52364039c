/*
 * Binds the expert row's views into the holder by id: five TextViews for the doctor's name,
 * position, tag, hospital and details button, plus the avatar ImageView. The adapter fills these
 * fields during binding, and unbind reverses the lookup once.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class SolartermAdapter$MTYViewHolder_ViewBinding implements Unbinder {
    public SolartermAdapter.MTYViewHolder target;

    public SolartermAdapter$MTYViewHolder_ViewBinding(SolartermAdapter.MTYViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws when the id is missing from the layout or the view has
        // another type, and names the field in the message.
        target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
        target.doctorTitle = Utils.findRequiredViewAsType(source, R.id.doctorTitle, "field 'doctorTitle'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.goDoctorDetails = Utils.findRequiredViewAsType(source, R.id.goDoctorDetails, "field 'goDoctorDetails'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    }

    @Override
    public void unbind() {
        SolartermAdapter.MTYViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.doctorName = null;
        target.doctorTitle = null;
        target.name = null;
        target.content = null;
        target.goDoctorDetails = null;
        target.img = null;
    }
}
