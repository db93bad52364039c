/*
 * Shows one relation entry as a card with an image, a title, an optional description and a row of
 * tags, and opens it when tapped. setData stores the relation and fills the views, reusing tag
 * views across binds. onRelationClick later reads the same stored relation to choose between the
 * buy URL and the details screen. The layout is inflated and its fields are bound in the
 * constructor, so setData assumes those fields are already set.
 */
package com.ralnevex.main.function.aicards.healthBaike.widget;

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
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData;
import com.ralnevex.widget.flowlayout.FlowLayout;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.List;

import app.image.ImageLoader;

public class TiaoyangRelationView extends FrameLayout {

    @BindView(R.id.goods_img)
    public ImageView mGoodsImg;
    @BindView(R.id.goods_title)
    public TextView mGoodsTitle;
    @BindView(R.id.goods_tags)
    public FlowLayout mGoodsTags;
    @BindView(R.id.goods_desc)
    public TextView mGoodsDesc;

    public HealthJsonData.RelationBean relation;
    public int imageSize;

    public TiaoyangRelationView(Context context) {
        this(context, null);
    }

    public TiaoyangRelationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiaoyangRelationView(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Pixel size read once from the application's resources and passed to ImageLoader for each
        // icon load.
        imageSize = MainApplication.Companion.getApplication()
            .getResources()
            .getDimensionPixelSize(R.dimen.x4);

        init(context);
    }

    public final void init(Context context) {
        inflate(context, R.layout.view_huofar_relation, this);
        ButterKnife.bind(this);
        setOnClickListener(this::onRelationClick);
    }

    /**
     * Checks run in this order: with no relation bound nothing happens, with no network a toast is
     * shown, a non-empty buy URL opens a view intent, and only otherwise does a positive method id
     * open the details screen.
     */
    public void onRelationClick(View view) {
        if (relation == null) {
            return;
        }

        Context context = getContext();
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }

        if (!TextUtils.isEmpty(relation.getBuyUrl())) {
            Uri uri = Uri.parse(relation.getBuyUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // If no activity can handle the URL, the exception is swallowed and the tap does
                // nothing.
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                // skip
            }
        } else if (relation.getTmpMethodId() > 0) {
            TiaoyangDetailsActivity.start(context, relation.getTmpMethodId());
        }
    }

    public void setData(HealthJsonData.RelationBean relation) {
        this.relation = relation;

        List<HealthJsonData.TaglistBean> taglist = relation.getTaglist();
        if (taglist == null || taglist.isEmpty()) {
            mGoodsTags.setVisibility(GONE);
        } else {
            mGoodsTags.setVisibility(VISIBLE);
        }
        String goodsDesc = relation.getContent();
        // The description is hidden when it is empty or identical to the title, so the same text
        // never shows twice.
        if (TextUtils.isEmpty(goodsDesc) || TextUtils.equals(goodsDesc, relation.getTitle())) {
            mGoodsDesc.setVisibility(View.GONE);
        } else {
            mGoodsDesc.setVisibility(VISIBLE);
            mGoodsDesc.setText(goodsDesc);
        }

        ImageLoader.load(relation.getIcon(),
            R.mipmap.icon_def_rectangle, R.mipmap.icon_def_rectangle,
            imageSize, mGoodsImg
        );

        mGoodsTitle.setText(relation.getTitle());
        int tagsLength = 0;
        if (taglist != null) {
            tagsLength = taglist.size();
        }

        // Tag views are reused: a child that already exists at index i is shown again and
        // relabeled, and a missing one is inflated straight into mGoodsTags. The new view lands at
        // index i because every earlier index already holds a child.
        for (int i = 0; i < tagsLength; i++) {
            View childAt = mGoodsTags.getChildAt(i);
            if (childAt == null) {
                inflate(getContext(), R.layout.tab_maintenance_list_goods, mGoodsTags);
                childAt = mGoodsTags.getChildAt(i);
            }

            TextView tag = (TextView) childAt;
            childAt.setVisibility(VISIBLE);
            tag.setText(taglist.get(i).getTagName());
        }

        // Children left over from an earlier, longer bind are hidden rather than removed; for
        // example, 4 tags before and 2 now leaves children 2 and 3 GONE and ready for reuse.
        int childCount = mGoodsTags.getChildCount();
        if (tagsLength < childCount) {
            for (int i = tagsLength; i < childCount; i++) {
                mGoodsTags.getChildAt(i)
                    .setVisibility(GONE);
            }
        }
    }
}
