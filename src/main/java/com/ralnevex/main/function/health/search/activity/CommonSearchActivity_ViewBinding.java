/*
 * Binds the activity's views by id for ButterKnife. The constructor finds each required view in
 * source, casts it to the field type, stores it on target, and wires the back, search-icon and mic
 * views to target.onClick through DebouncingOnClickListener. unbind reverses this by nulling the
 * view fields and removing the three click listeners, and it may run only once after construction.
 */
package com.ralnevex.main.function.health.search.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralnevex.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;

public class CommonSearchActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a second unbind finds null and throws.
     */
    public CommonSearchActivity target;

    /**
     * The three clickable views are kept only so unbind can remove their listeners; the mic view
     * has no field on the activity.
     */
    public View viewBackLeft;

    public View viewSearchIcon;

    public View viewMic;

    public CommonSearchActivity_ViewBinding(final CommonSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source, naming the field and method
        // in its message; castView then checks the type.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_back_left, "field 'll_back_left' and method 'onClick'");
        target.ll_back_left = butterknife.internal.Utils.castView(view, R.id.ll_back_left, "field 'll_back_left'", LinearLayout.class);
        viewBackLeft = view;
        // Repeated clicks in quick succession are filtered before they reach target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.et_healthinfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_healthinfo, "field 'et_healthinfo'", EditText.class);
        target.mRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.rv_commonsearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_commonsearch, "field 'rv_commonsearch'", RecyclerView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_healthinfo_searchicon, "field 'iv_healthinfo_searchicon' and method 'onClick'");
        target.iv_healthinfo_searchicon = butterknife.internal.Utils.castView(view, R.id.iv_healthinfo_searchicon, "field 'iv_healthinfo_searchicon'", ImageView.class);
        viewSearchIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rl_scrollcontent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_scrollcontent, "field 'rl_scrollcontent'", RelativeLayout.class);
        target.ll_top_commonsearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_top_commonsearch, "field 'll_top_commonsearch'", LinearLayout.class);
        target.tv_top_commonsearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_top_commonsearch, "field 'tv_top_commonsearch'", TextView.class);
        // vMain is typed as a plain View, so no cast is needed.
        target.vMain = butterknife.internal.Utils.findRequiredView(source, R.id.rl_commonsearch_main, "field 'vMain'");
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_healthinfo_mic, "method 'onClick'");
        viewMic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CommonSearchActivity target = this.target;
        // Stops a second call, since every field would already be cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_back_left = null;
        target.tv_title = null;
        target.et_healthinfo = null;
        target.mRefreshLayout = null;
        target.rv_commonsearch = null;
        target.iv_healthinfo_searchicon = null;
        target.rl_scrollcontent = null;
        target.ll_top_commonsearch = null;
        target.tv_top_commonsearch = null;
        target.vMain = null;

        // Listeners are removed through the held views, because the activity's fields were nulled
        // above and the mic view never had one.
        viewBackLeft.setOnClickListener(null);
        viewBackLeft = null;
        viewSearchIcon.setOnClickListener(null);
        viewSearchIcon = null;
        viewMic.setOnClickListener(null);
        viewMic = null;

    }
}
