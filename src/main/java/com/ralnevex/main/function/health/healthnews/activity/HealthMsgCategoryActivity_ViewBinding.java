/*
 * Looks up the activity's views in the inflated layout, stores them in its fields and routes taps
 * on six views to target.onClick, which tells them apart by view id. Every listener is debounced,
 * so rapid repeated taps do not run onClick twice. The tapped views are kept in this object so
 * unbind can detach their listeners after clearing the activity's fields.
 */
package com.ralnevex.main.function.health.healthnews.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class HealthMsgCategoryActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    public HealthMsgCategoryActivity target;
    /**
     * The six view fields below exist so unbind can remove the listeners it set.
     */
    public View llBackView;
    public View btEditView;
    public View tvHealthinfoView;
    public View llHealthDiseasesView;
    public View micView;
    public View searchIconView;

    public HealthMsgCategoryActivity_ViewBinding(final HealthMsgCategoryActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that message.
        target.rlHealthTag = Utils.findRequiredViewAsType(source, R.id.rl_health_tags, "field 'rlHealthTag'",
                RecyclerView.class);
        target.flFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container,
                "field 'flFragmentContainer'", FrameLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);

        // One lookup serves both the field and the click handler, so the message names both.
        View llBackViewTemp = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBack' and method 'onClick'");
        target.llBack = Utils.castView(llBackViewTemp, R.id.ll_back_left, "field 'llBack'", LinearLayout.class);
        llBackView = llBackViewTemp;
        llBackViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View btEditViewTemp = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btEdit' and method 'onClick'");
        target.btEdit = Utils.castView(btEditViewTemp, R.id.bt_titlebar_edit, "field 'btEdit'", Button.class);
        btEditView = btEditViewTemp;
        btEditViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Kept as a plain View with no cast, since only its view identity is needed.
        target.ll_content_root = Utils.findRequiredView(source, R.id.ll_content_root, "field 'll_content_root'");

        View tvHealthinfoViewTemp = Utils.findRequiredView(source, R.id.tv_healthinfo, "field 'tv_healthinfo' and method 'onClick'");
        target.tv_healthinfo = Utils.castView(tvHealthinfoViewTemp, R.id.tv_healthinfo, "field 'tv_healthinfo'", TextView.class);
        tvHealthinfoView = tvHealthinfoViewTemp;
        tvHealthinfoViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.et_healthinfo = Utils.findRequiredViewAsType(source, R.id.et_healthinfo, "field 'et_healthinfo'", EditText.class);
        View llHealthDiseasesViewTemp = Utils.findRequiredView(source, R.id.ll_health_diseases,
                "field 'll_health_diseases' and method 'onClick'");
        target.ll_health_diseases = Utils.castView(llHealthDiseasesViewTemp, R.id.ll_health_diseases,
                "field 'll_health_diseases'", LinearLayout.class);
        llHealthDiseasesView = llHealthDiseasesViewTemp;
        llHealthDiseasesViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The mic and search icon have no activity field; the one local variable is reused for
        // both lookups, and each view is saved before it is reassigned.
        View contentView = Utils.findRequiredView(source, R.id.ll_healthinfo_mic, "method 'onClick'");
        micView = contentView;
        contentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        contentView = Utils.findRequiredView(source, R.id.iv_healthinfo_searchicon, "method 'onClick'");
        searchIconView = contentView;
        contentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HealthMsgCategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlHealthTag = null;
        target.flFragmentContainer = null;
        target.tvTitle = null;
        target.llBack = null;
        target.btEdit = null;
        target.ll_content_root = null;
        target.tv_healthinfo = null;
        target.et_healthinfo = null;
        target.ll_health_diseases = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer reference it.
        llBackView.setOnClickListener(null);
        llBackView = null;
        btEditView.setOnClickListener(null);
        btEditView = null;
        tvHealthinfoView.setOnClickListener(null);
        tvHealthinfoView = null;
        llHealthDiseasesView.setOnClickListener(null);
        llHealthDiseasesView = null;
        micView.setOnClickListener(null);
        micView = null;
        searchIconView.setOnClickListener(null);
        searchIconView = null;
    }
}
