/*
 * Binds VideoHistoryActivity's views to its fields with Butter Knife: the constructor looks up
 * each view by id in the source view and assigns it to the target. Four clickable views forward
 * their clicks to target.onClick through debouncing listeners. The constructor also keeps those
 * four views so that unbind can detach their listeners. unbind clears both the activity fields and
 * those views, and it throws if called a second time.
 */
package com.ralnevex.main.function.health.expertdoctor.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.main.widget.ActivityHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoHistoryActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; unbind sets it to null, and a later
     * unbind detects the cleared bindings through that null.
     */
    public VideoHistoryActivity target;

    /**
     * These four view fields exist only so that unbind can remove the click listeners set in the
     * constructor.
     */
    public View viewBackLeft;

    public View viewSelectAll;

    public View viewDelete;

    public View viewTitlebarEdit;

    public VideoHistoryActivity_ViewBinding(final VideoHistoryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, using the quoted description, if
        // the id is absent from the layout or the view has another type.
        target.rvVideohistory = Utils.findRequiredViewAsType(source, R.id.rv_videohistory, "field 'rvVideohistory'", RecyclerView.class);
        target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_videohistory_main, "field 'llMain'", LinearLayout.class);
        // The view is looked up once and then cast, so the field and the click listener both refer
        // to the same view.
        view = Utils.findRequiredView(source, R.id.tv_videohistory_selectall, "field 'tvVideohistorySelectall' and method 'onClick'");
        target.tvVideohistorySelectall = Utils.castView(view, R.id.tv_videohistory_selectall, "field 'tvVideohistorySelectall'", TextView.class);
        viewSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_videohistory_delete, "field 'tvVideohistoryDelete' and method 'onClick'");
        target.tvVideohistoryDelete = Utils.castView(view, R.id.tv_videohistory_delete, "field 'tvVideohistoryDelete'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlVideohistoryButton = Utils.findRequiredViewAsType(source, R.id.rl_videohistory_button, "field 'rlVideohistoryButton'", RelativeLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mAhvHeader = Utils.findRequiredViewAsType(source, R.id.ahv_header, "field 'mAhvHeader'", ActivityHeaderView.class);
        // The back view is bound only for its click, so the activity gets no field for it.
        view = Utils.findRequiredView(source, R.id.ll_back_left, "method 'onClick'");
        viewBackLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "method 'onClick'");
        viewTitlebarEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets this.target be nulled first while the activity's fields are still
        // cleared through the copy.
        VideoHistoryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvVideohistory = null;
        target.llMain = null;
        target.tvVideohistorySelectall = null;
        target.tvVideohistoryDelete = null;
        target.rlVideohistoryButton = null;
        target.mRefreshLayout = null;
        target.mAhvHeader = null;

        // Removing the listeners stops these views from calling into the activity after unbind.
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewBackLeft.setOnClickListener(null);
        viewBackLeft = null;
        viewTitlebarEdit.setOnClickListener(null);
        viewTitlebarEdit = null;
    }
}
