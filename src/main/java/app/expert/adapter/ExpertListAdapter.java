/*
 * Shows a list of ExpertEntity items in item_expert_list rows, each with a formatted listen or
 * play count and a picture loaded from getV2Url. The Context comes from the parent passed to
 * onCreateViewHolder and is kept for binding, which uses it for strings and image loading. Row
 * clicks go to an optional ListItemClickListener, which is attached to each holder at the moment
 * the holder is created.
 */
package app.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

import app.assistant.bridge.ConfigCache;
import app.image.ImageLoader;

/**
 * 专家-列表
 */
public class ExpertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public ListItemClickListener clickListener;
    /**
     * Raw list; each element is cast to ExpertEntity when bound, so any other element type throws
     * ClassCastException.
     */
    public List experts;

    public ExpertListAdapter(List experts) {
        this.experts = experts;
    }

    public interface ListItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }

    public void setClickListener(ListItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return experts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder helper = (BaseViewHolder) holder;
        ExpertEntity expertEntity = (ExpertEntity) experts.get(position);
        ///点击量
        if (ConfigCache.isExpertPlayModeEnabled()) {
            // The text after the count is the play_count or listen_count string, chosen by the
            // cached config flag on every bind.
            helper.setText(R.id.tv_listen_times,
                    CommonUtil.formatCount(expertEntity.getListenTimes()) + context.getResources().getString(R.string.play_count));
        } else {
            helper.setText(R.id.tv_listen_times,
                    CommonUtil.formatCount(expertEntity.getListenTimes()) + context.getResources().getString(R.string.listen_count));
        }
        ImageLoader.loadImage(context, expertEntity.getV2Url(), R.mipmap.default_expert_list,
                R.mipmap.default_expert_list,
                (ImageView) helper.getView(R.id.iv_expert_desc)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Binding reads this field, so it is captured here, when the first holder is created and
        // before that holder can be bound.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        BaseViewHolder viewHolder = new BaseViewHolder(inflater.inflate(R.layout.item_expert_list, parent, false));
        bindItemClick(viewHolder);
        return viewHolder;
    }

    public final void bindItemClick(final BaseViewHolder holder) {
        // The listener is checked only when a holder is created, so setClickListener must be
        // called before rows are created; a holder made while no listener is set never gets one.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the index is where the row sits
                    // now rather than where it was when bound.
                    clickListener.onItemClick(ExpertListAdapter.this, v, holder.getLayoutPosition());
                }
            });
        }
    }
}
