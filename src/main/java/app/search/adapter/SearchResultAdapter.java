/*
 * Binds expert search results into the item_commonsearch_dr layout through the quick adapter base.
 * Each row gets a title, doctor, hospital, a formatted play count and a round head image. A click
 * on the audio area opens the detail player. Each write to the holder is guarded by a null check
 * on helper, and a null item leaves the row unbound.
 */
package app.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralnevex.library.adapter.base.BaseQuickAdapter;
import com.ralnevex.library.adapter.base.BaseViewHolder;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.utils.CommonUtil;

import java.util.Arrays;
import java.util.List;

import app.image.ImageLoader;

/**
 * @describe：搜索结果的专家adapter
 *
 */
public final class SearchResultAdapter extends BaseQuickAdapter<CommonSearchEntity.Data, BaseViewHolder> {

    /**
     * Holds the same list reference that the constructor passes to the base class.
     */
    public final List<CommonSearchEntity.Data> expertList;

    public SearchResultAdapter(List<CommonSearchEntity.Data> l) {
        super(R.layout.item_commonsearch_dr,l);
        this.expertList = l;
    }



    @Override
    public void convert(BaseViewHolder helper, final CommonSearchEntity.Data item) {
        if (item != null) {
            if (helper != null) {
                helper.setText(R.id.tv_expertvoice_title,item.getTitle());
            };
            if (helper != null) {
                helper.setText(R.id.tv_expert_name,item.getDoctorName());
            };
            if (helper != null) {
                // Unlike in HealthInfoAdapter, a null hospital is passed straight to setText.
                helper.setText(R.id.tv_hospital,item.getHospital());
            };
            if (helper != null) {
                Object[] objArray = new Object[]{CommonUtil.formatCount(item.getListenNum()), this.mContext.getString(R.string.play_count)};
                // Arrays.copyOf makes a same-length copy of the argument array, so the text is the
                // formatted count followed by the play_count label.
                String  format = String.format("%s%s", Arrays.copyOf(objArray, objArray.length));
                helper.setText(R.id.tv_expert_answer_listentimes, format);
            };
            ImageView view;
            if (helper != null) {
                view = (ImageView) helper.getView(R.id.iv_expert_head);
            } else {
                view = null;
            }
            Context context = this.mContext;
            // This call runs even when helper is null, in which case view is null.
            ImageLoader.loadRoundImage(context,  item.getHeaderImgUrl(), R.mipmap.default_expert_list_head_round, R.mipmap.default_expert_list_head_round, view);
            if (helper != null) {
                helper.setOnClickListener(R.id.rl_header_expert_mp3, (View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Reads the final item captured at bind time, so the intent carries this
                        // row's entry. The ninth argument is null, as in HealthInfoAdapter.
                        mContext.startActivity(DetailPlayerActivity.Companion.createIntentFromParts(mContext,
                                item.getVideoUrl(), item.getTitle(), item.getLitimg(), item.getAnswerId(), item.getListenNum(), item.getDoctorId(), item.getHeaderImgUrl(), item.getDoctorName(), null, item.getTagId()));
                    }
                }));
            };
        }
    }
}
