/*
 * Shows a list of tag names in which the selected tag is highlighted and loses its divider, while
 * the others keep a divider on white. The items list is raw and each element is cast to TagItem
 * when bound. onCreateViewHolder captures the context and inflater from the parent, which binding
 * then needs, and attaches the click handler to each new holder.
 */
package app.health.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

import app.health.news.model.TagItem;

/**
 * tag名称列表adapter
 */
public class TagNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    public ItemClickListener clickListener;
    //数据层
    public List items;

    public TagNameAdapter(List items) {
        this.items = items;
    }

    /**
     * 绑定点击事件
     */
    public final void bindItemClick(final BaseViewHolder holder) {
        // Only holders created after setItemClickListener get a click handler; holders created
        // before it stay without one.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // later moves of the row.
                    clickListener.onItemClick(TagNameAdapter.this, v, holder.getLayoutPosition());
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseViewHolder vHolder = (BaseViewHolder) holder;
        TagItem contentModel = (TagItem) items.get(position);
        vHolder.setText(R.id.tv_tag_name, contentModel.getTagName());
        //判断是否显示分割线
        if(contentModel.isSelected()) {
            vHolder.setVisible(R.id.view_item_divider, false);
            // context is the one saved in onCreateViewHolder, so binding relies on a holder having
            // been created first.
            vHolder.setBackgroundColor(R.id.tv_tag_name, context.getResources().getColor(R.color.br_colorPageBg));
            vHolder.setTextColor(R.id.tv_tag_name, context.getResources().getColor(R.color.br_color_00b6ff));
        } else {
            vHolder.setVisible(R.id.view_item_divider, true);
            vHolder.setTextColor(R.id.tv_tag_name, context.getResources().getColor(R.color.br_color_323232));
            vHolder.setBackgroundColor(R.id.tv_tag_name, context.getResources().getColor(android.R.color.white));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten on each holder creation, so all rows use the most recent parent's context.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        BaseViewHolder holder =  new BaseViewHolder(inflater.inflate(R.layout.item_health_tag_name, parent, false));
        bindItemClick(holder);
        return holder;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }
}
