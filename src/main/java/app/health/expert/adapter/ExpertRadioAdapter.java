/*
 * Binds ExpertRadioEntity items into itme_detail_player_more rows, showing each answer's title and
 * thumbnail and marking the row that is playing now. Each bind asks the AnswerIdProvider for the
 * current answer id, so setAnswerProvider must be called before rows with answers are bound.
 */
package app.health.expert.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

import app.image.ImageLoader;

//专家音频列表适配器
public class ExpertRadioAdapter extends RecycleViewAdapter<ExpertRadioEntity> {

    public AnswerIdProvider answerProvider;

    public ExpertRadioAdapter() {
        super(R.layout.itme_detail_player_more, new ArrayList());
    }

    @Override
    public void convert(BaseViewHolder holder, ExpertRadioEntity item) {
        String title = null;
        String litimg = null;
        if (null != item.getAnswer()) {
            title = item.getAnswer().getTitle();
            litimg = item.getAnswer().getLitimg();
        }

        // ll_play shows only when the item has an answer whose id equals the provider's current
        // id. The provider is called only when an answer exists.
        holder.getView(R.id.ll_play).setVisibility((null != item.getAnswer() && item.getAnswer().getAnswerId() == answerProvider.getCurrentAnswerId()) ? View.VISIBLE : View.GONE);  //（高亮）当前控制播放的item
        ImageView imageView = (ImageView) holder.getView(R.id.iv_litimg);

        // A missing or empty litimg, as for an item without an answer, shows default_expert_desc.
        // That drawable is also the placeholder and error image when a URL is loaded.
        if (!TextUtils.isEmpty(litimg)) {
            ImageLoader.loadImage(mContext, litimg, R.mipmap.default_expert_desc, R.mipmap.default_expert_desc, imageView);
        } else {
            ImageLoader.loadDrawable(mContext, R.mipmap.default_expert_desc, imageView);
        }

        ((TextView) holder.getView(R.id.tv_title)).setText(title);

    }

    public void setAnswerProvider(AnswerIdProvider answerProvider) {
        this.answerProvider = answerProvider;
    }

    public interface AnswerIdProvider {
        long getCurrentAnswerId();
    }

}
