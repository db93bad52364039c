/*
 * Finds the relation view's image, title, tag layout and description by id in the given source
 * view and assigns them to its fields; unbind nulls them so the view drops those references. Each
 * lookup throws if the id is missing or the view there has a different type.
 */
package com.ralnevex.main.function.aicards.healthBaike.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.widget.flowlayout.FlowLayout;

public class TiaoyangRelationView_ViewBinding implements Unbinder {
  public TiaoyangRelationView target;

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
    // Guards against a second unbind, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodsImg = null;
    target.mGoodsTitle = null;
    target.mGoodsTags = null;
    target.mGoodsDesc = null;
  }
}
