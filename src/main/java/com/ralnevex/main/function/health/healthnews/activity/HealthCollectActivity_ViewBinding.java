/*
 * Binds HealthCollectActivity's title bar, list, refresh layout and edit-mode bar to its fields
 * with Butter Knife. Each view is looked up by id in the source view. The back, edit, delete and
 * select-all views forward clicks to the activity's onClick through debouncing listeners. Those
 * four views are kept so that unbind can detach their listeners after clearing every activity
 * field; a second unbind throws.
 */
package com.ralnevex.main.function.health.healthnews.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HealthCollectActivity_ViewBinding implements Unbinder {
    /**
     * Stays non-null from construction until unbind, and unbind uses its null as the sign that the
     * bindings are already cleared.
     */
    public HealthCollectActivity target;

    /**
     * The four clickable views are kept only so that their listeners can be removed in unbind.
     */
    public View viewBackLeft;

    public View viewTitlebarEdit;

    public View viewSelectAll;

    public View viewDelete;

    public HealthCollectActivity_ViewBinding(final HealthCollectActivity target, View source) {
        this.target = target;

        View view;
        // A missing id makes findRequiredView throw IllegalStateException with this description.
        // The found view is then cast to the field's type and given the click listener.
        view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
        target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
        viewBackLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btTitlebarEdit' and method 'onClick'");
        target.btTitlebarEdit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btTitlebarEdit'", Button.class);
        viewTitlebarEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rvRecyclerview = Utils.findRequiredViewAsType(source, R.id.rv_healthcollect_list, "field 'rvRecyclerview'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_healthcollect_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
        // llMain and vBottomLine are declared as plain View, so they are assigned without a type
        // cast.
        target.llMain = Utils.findRequiredView(source, R.id.ll_healthcollect, "field 'llMain'");
        target.rlButton = Utils.findRequiredViewAsType(source, R.id.rl_videohistory_button, "field 'rlButton'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_videohistory_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_videohistory_delete, "field 'tvDelete'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_videohistory_selectall, "field 'tvSelectAll' and method 'onClick'");
        target.tvSelectAll = Utils.castView(view, R.id.tv_videohistory_selectall, "field 'tvSelectAll'", TextView.class);
        viewSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.vBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'vBottomLine'");
    }

    @Override
    public void unbind() {
        HealthCollectActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llBackLeft = null;
        target.tvTitle = null;
        target.btTitlebarEdit = null;
        target.rvRecyclerview = null;
        target.mRefresh = null;
        target.llMain = null;
        target.rlButton = null;
        target.tvDelete = null;
        target.tvSelectAll = null;
        target.vBottomLine = null;

        // Clearing the listeners stops these views from calling onClick on an activity whose
        // fields are now null.
        viewBackLeft.setOnClickListener(null);
        viewBackLeft = null;
        viewTitlebarEdit.setOnClickListener(null);
        viewTitlebarEdit = null;
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
