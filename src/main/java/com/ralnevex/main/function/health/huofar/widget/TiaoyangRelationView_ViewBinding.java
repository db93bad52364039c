/*
 * Wires a TiaoyangRelationView's four @BindView fields to their child views by id, and clears them
 * again on unbind; ButterKnife.bind finds this class by its name suffix.
 */
package com.ralnevex.main.function.health.huofar.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.widget.flowlayout.FlowLayout;

public class TiaoyangRelationView_ViewBinding implements Unbinder {
    private TiaoyangRelationView target;

    public TiaoyangRelationView_ViewBinding(TiaoyangRelationView target) {
        this(target, target);
    }

    /**
     * Each lookup throws if the id is missing or the view has the wrong type; the one-argument
     * constructor searches the target itself.
     */
    public TiaoyangRelationView_ViewBinding(TiaoyangRelationView target, View source) {
        this.target = target;

        target.mGoodsImg = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'mGoodsImg'", ImageView.class);
        target.mGoodsTitle = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoodsTitle'", TextView.class);
        target.mGoodsTags = Utils.findRequiredViewAsType(source, R.id.goods_tags, "field 'mGoodsTags'", FlowLayout.class);
        target.mGoodsDesc = Utils.findRequiredViewAsType(source, R.id.goods_desc, "field 'mGoodsDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        TiaoyangRelationView target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once the fields are nulled, the view cannot use them until it is bound again.
        target.mGoodsImg = null;
        target.mGoodsTitle = null;
        target.mGoodsTags = null;
        target.mGoodsDesc = null;
    }
}
