/*
 * Binds favourite articles into rows with title, rounded image, like count and, in edit mode, a
 * selection mark drawn from each item's check flag. The last row swaps the short divider for a
 * long one, and row clicks go to the ItemClickListener with the bound position. editMode and
 * clickListener are plain fields read during binding, so changes show only on rows bound
 * afterwards.
 */
package app.health.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

import app.health.news.model.ArticlePage;
import app.image.ImageLoader;

/**
 * 收藏adapter
 */

public class HealthCollectAdapter extends RecycleViewAdapter<ArticlePage.ArticleInfo> {
    public boolean editMode;
    /**
     * Replaced in the constructor by the collect_image_radius dimension in pixels.
     */
    public int imageRadius = 16;
    public List<ArticlePage.ArticleInfo> items;
    public Context context;
    public ItemClickListener clickListener;

    public HealthCollectAdapter(Context context, List<ArticlePage.ArticleInfo> data) {
            super(R.layout.item_healthcollect, data);
            this.items = data;
            this.context = context;
            imageRadius = context.getResources().getDimensionPixelOffset(R.dimen.collect_image_radius);
    }


    @Override
    public void convert(BaseViewHolder holder, ArticlePage.ArticleInfo healthyMsgEntityWrapper) {
    }

    @Override
    public void convert(BaseViewHolder holder, ArticlePage.ArticleInfo articleInfo, final int position) {
        RelativeLayout rlItem = holder.getView(R.id.rl_item_healthcollect);
        //分割线的显示与隐藏
        if(position == items.size()-1) {
            holder.getView(R.id.view_item_healthcollect_divider).setVisibility(View.GONE);
            holder.getView(R.id.view_item_healthcollect_dividerlong).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.view_item_healthcollect_divider).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_item_healthcollect_dividerlong).setVisibility(View.GONE);
        }

        ImageView ivCheck = holder.getView(R.id.iv_item_healthcollect_check);
        // Outside edit mode the mark is hidden whatever the check flag holds.
        if(editMode) {
            if(articleInfo.isCheck()) {
                ivCheck.setImageResource(R.mipmap.icon_videohistory_selected);
            } else {
                ivCheck.setImageResource(R.drawable.shape_ring_dedede);
            }
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            ivCheck.setVisibility(View.GONE);
        }


        TextView title = holder.getView(R.id.tv_itme_healthcollect_title);
        ImageView ivImg = holder.getView(R.id.iv_item_healthcollect_img);
        if(!TextUtils.isEmpty(articleInfo.getTitle())) {
            title.setText(articleInfo.getTitle());
        }

        // An empty URL still goes through the loader with a bare scheme string, and the default
        // image is given as both placeholder and error image.
        if(!TextUtils.isEmpty(articleInfo.getImageUrl())) {
            ImageLoader.loadRoundImage(articleInfo.getImageUrl(), R.mipmap.icon_def_circular_200_140, R.mipmap.icon_def_circular_200_140,  imageRadius, ivImg);
        } else {
            ImageLoader.loadRoundImage("http://", R.mipmap.icon_def_circular_200_140, R.mipmap.icon_def_circular_200_140,  imageRadius, ivImg);
        }


        // The like count is put into the collect_support_num format string from resources.
        String formtStr = context.getResources().getString(R.string.collect_support_num);
        String strValue = String.format(formtStr, articleInfo.getLikeNum());
        TextView tvSupport  = holder.getView(R.id.tv_itme_healthcollect_support);
        tvSupport.setText(strValue);

        //总体点击事件
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only stores the flag; rows must be rebound, for example with notifyDataSetChanged, for the
     * marks to appear or hide.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
