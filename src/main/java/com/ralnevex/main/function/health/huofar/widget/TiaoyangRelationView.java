/*
 * Shows one related item card: it inflates its layout, binds the four child views, fills image,
 * title, optional description and tag list from a RelationEntity in setData, and reacts to a tap
 * on the whole card in onBuyClick. setData must run before a tap does anything, since onBuyClick
 * returns while no entity is held. A tap opens the entity's buy URL when it has one, or otherwise
 * opens TiaoyangDetailsActivity for a positive method id. When no network is available, a tap
 * shows a network error toast instead.
 */
package com.ralnevex.main.function.health.huofar.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.activity.TiaoyangDetailsActivity;
import com.ralnevex.main.function.health.huofar.entity.RelationEntity;
import com.ralnevex.main.function.health.huofar.entity.TagEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.flowlayout.FlowLayout;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.List;

import app.image.ImageLoader;

/**
 * 调阳方式关联的商品
 */
public class TiaoyangRelationView extends FrameLayout {

    public TiaoyangRelationView(Context context) {
        this(context, null);
    }

    public TiaoyangRelationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiaoyangRelationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @BindView(R.id.goods_img)
    public ImageView mGoodsImg;
    @BindView(R.id.goods_title)
    public TextView mGoodsTitle;
    @BindView(R.id.goods_tags)
    public FlowLayout mGoodsTags;
    @BindView(R.id.goods_desc)
    public TextView mGoodsDesc;
    /**
     * Corner radius for the rounded product image, read from the application's resources when the
     * view is created.
     */
    private int mCornerRadius = MainApplication.Companion.getApplication()
            .getResources().getDimensionPixelSize(R.dimen.x4);




    private void init(Context context) {
        inflate(context, R.layout.view_huofar_relation, this);
        // Must follow inflate, because binding looks up the child views by id inside this view and
        // needs them already attached.
        ButterKnife.bind(this);
        // The whole card is the click target, not a separate button.
        setOnClickListener(this::onBuyClick);
    }

    public void onBuyClick(View view) {
        if (mData == null) {
            return;
        }
        Context context = getContext();
        if (NetWorkUtils.isAvailable(context)) {
            if (!TextUtils.isEmpty(mData.getBuyUrl())) {
                Uri uri = Uri.parse(mData.getBuyUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can handle the URI, the exception is swallowed and the tap does
                // nothing.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignore) {
                }

            } else  if (mData.getMethodId() > 0) {
                TiaoyangDetailsActivity.start(context, mData.getMethodId());
            }
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * 关联商品实体
     */
    private RelationEntity mData;

    public void setData(RelationEntity data) {
        mData = data;
        // data must not be null, since it is dereferenced here.
        List<TagEntity> tags = data.getTaglist();
        if (tags == null || tags.isEmpty()) {
            mGoodsTags.setVisibility(GONE);
        } else {
            mGoodsTags.setVisibility(VISIBLE);
        }
        String content = data.getContent();
        // The description is hidden when it is empty or identical to the title, so the title is
        // not shown twice.
        if (TextUtils.isEmpty(content) || TextUtils.equals(content,
                data.getTitle())) {
            mGoodsDesc.setVisibility(GONE);
        } else {
            mGoodsDesc.setVisibility(VISIBLE);
            mGoodsDesc.setText(content);
        }
        ImageLoader.loadRoundedImage(
                data.getIcon(),
                R.mipmap.icon_def_rectangle,
                R.mipmap.icon_def_rectangle,
                mCornerRadius,
                mGoodsImg);
        mGoodsTitle.setText(data.getTitle());

        List<TagEntity> entries = data.getTaglist();
        int count = entries != null ? entries.size() : 0;
        // Tag views are reused by index; a missing one is inflated and appended to mGoodsTags, and
        // its root is cast to TextView.
        for (int i = 0; i < count; i++) {
            View view = mGoodsTags.getChildAt(i);
            if (view == null) {
                inflate(getContext(),
                        R.layout.tab_maintenance_list_goods, mGoodsTags);
                view = mGoodsTags.getChildAt(i);
            }
            TextView gag = (TextView) view;
            view.setVisibility(VISIBLE);
            gag.setText(entries.get(i).getTagName());
        }
        //多余的View 隐藏
        int childCount = mGoodsTags.getChildCount();
        // Surplus children are hidden rather than removed so that later calls can reuse them; e.g.
        // 5 old tags followed by 3 new ones hide children 3 and 4.
        if (count < childCount) {
            for (int i = count; i < childCount; i++) {
                mGoodsTags.getChildAt(i).setVisibility(GONE);
            }
        }
    }
}
