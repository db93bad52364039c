/*
 * Binds search results into a recycler list using one row type fixed at construction. Type 1
 * inflates and fills an expert row with head image, title, doctor, hospital and play count. Type 0
 * fills a health info row with title, like count and image. Any other value inflates the health
 * info layout but binds nothing. Tapping an expert row's audio area starts the detail player with
 * that entry's fields.
 */
package app.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

import app.image.ImageLoader;

/**
 * 搜索结果的健康资讯adapter
 *
 */

public class HealthInfoAdapter extends RecycleViewAdapter<CommonSearchEntity.Data> {

    public Context context;
    /**
     * The same row type is used for every item.
     */
    public int viewType;


    public HealthInfoAdapter(Context context, List<CommonSearchEntity.Data> list, int type) {
        super(list);
        this.context = context;
        viewType = type;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // All positions return the same value, so a list never mixes expert and health info rows.
        return viewType;
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            return createBaseViewHolder(parent, R.layout.item_commonsearch_dr);
        }
        return createBaseViewHolder(parent, R.layout.item_commonsearch_healthinfo);
    }

    @Override
    public void convert(BaseViewHolder holder, CommonSearchEntity.Data data, int position) {
        // Reads back the fixed type. Values other than 0 or 1 match no case, so the row is left
        // unbound.
        int viewType = getAdapterItemViewType(position);
        switch (viewType) {
            case 0:
                convertHealthInfo(holder, data);
                break;
            case 1:
                convertExpert(holder, data);
                break;
        }
    }

    /**
     * Left empty; all binding is done in the overload that takes a position.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, CommonSearchEntity.Data data) {

    }

    public final void convertExpert(BaseViewHolder holder, CommonSearchEntity.Data expert) {
        ImageView ivHead = (ImageView) holder.getView(R.id.iv_expert_head);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_expertvoice_title);
        TextView tvName = (TextView) holder.getView(R.id.tv_expert_name);
        TextView tvHospital = (TextView) holder.getView(R.id.tv_hospital);
        View rlMp3 = (View) holder.getView(R.id.rl_header_expert_mp3);
        TextView tvListenTimes = (TextView) holder.getView(R.id.tv_expert_answer_listentimes);
        tvTitle.setText(expert.getTitle());
        tvName.setText(expert.getDoctorName());
        // A null hospital is shown as empty text.
        tvHospital.setText(expert.getHospital() != null ? expert.getHospital() : "");
        // The formatted count is followed directly by the play_count string resource, with no
        // separator.
        tvListenTimes.setText(String.format("%s%s", CommonUtil.formatCount(expert.getListenNum()), context.getString(R.string.play_count)));
        ImageLoader.loadRoundImage(context, expert.getHeaderImgUrl(), R.mipmap.default_expert_list_head_round, R.mipmap.default_expert_list_head_round, ivHead);
        // The lambda captures this row's entry, so each bind of a recycled holder sets a listener
        // for the new entry.
        rlMp3.setOnClickListener(v -> openDetailPlayer(expert,v));
    }



    private void openDetailPlayer(CommonSearchEntity.Data expert, View view) {
        // The ninth argument is null; every other argument comes from the entry.
        context.startActivity(DetailPlayerActivity.Companion.createIntentFromParts(context,
                expert.getVideoUrl(), expert.getTitle(), expert.getLitimg(), expert.getAnswerId(), expert.getListenNum(),
                expert.getDoctorId(), expert.getHeaderImgUrl(), expert.getDoctorName(), null, expert.getTagId()));
    }

    public final void convertHealthInfo(BaseViewHolder holder, CommonSearchEntity.Data data) {
        holder.setText(R.id.tv_commonsearch_title, data.getTitle());
        //like
        String likeNum = "0";
        // A null, empty, or literal "null"/"NULL" like count falls back to "0", so the label never
        // reads "null人点赞".
        if (data.getLikeNum() != null && !data.getLikeNum().isEmpty() && !"null".equals(data.getLikeNum()) && !"NULL".equals(data.getLikeNum())) {
            likeNum = data.getLikeNum();
        }
        holder.setText(R.id.tv_commonsearch_healthinfo_like, likeNum + "人点赞");
        ImageView image = (ImageView) holder.getView(R.id.iv_item_healthinfo);
        ImageLoader.loadImage(context, data.getImage(), image);
    }


}
