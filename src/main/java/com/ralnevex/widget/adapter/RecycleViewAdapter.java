/*
 * A generic RecyclerView adapter over a list, with an optional single header at adapter position 0
 * and an optional footer after the last item. getStart returns 1 when a header is set and 0
 * otherwise, and getItemViewType, getItemCount and the notify calls all apply that shift between
 * adapter positions and list indices. onCreateViewHolder captures the context and inflater, builds
 * header, footer or content holders and attaches the click listeners to content holders only.
 * onBindViewHolder passes each item to the subclass's convert methods. Whether the footer shows is
 * a separate flag, toggled by addFooterView and removeFooterView.
 */
package com.ralnevex.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.utils.ViewUtil;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> mData;
    public int mLayoutResId;
    public LayoutInflater mLayoutInflater;
    public Context mContext;
    private View mContentView;
    public View customFooterView = null;
    public View customHeaderView = null;
    private boolean removeFooter = false;
    private boolean isFooterEnable = true;
    private OnRecyclerViewItemChildClickListener onRecyclerViewItemClickListener;
    private OnRecyclerViewItemChildLongClickListener onRecyclerViewItemLongClickListener;

    public RecycleViewAdapter(List<T> data) {
        this(0, data);
    }

    public RecycleViewAdapter(int layoutResId, List<T> data) {
        super();
        // A null list is replaced with an empty ArrayList, so mData is never null after
        // construction; a layout id of 0 leaves mLayoutResId at 0.
        mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            mLayoutResId = layoutResId;
        }

    }

    /**
     * Every content holder wraps this same View instance instead of inflating a layout.
     */
    public RecycleViewAdapter(View contentView, List<T> data) {
        this(0, data);
        this.mContentView = contentView;
    }


    /**
     * The negative values keep these types apart from subclass types; a subclass that returns -3
     * or -1 from getAdapterItemViewType gets a header or footer holder.
     */
    public class VIEW_TYPES {
        public static final int NORMAL = -4;
        public static final int HEADER = -3;
        public static final int FOOTER = -1;
    }

    /**
     * 根据索引获取Item
     *
     * @param index 目标数据索引
     * @return 返回泛型对象
     */
    public T getItem(int index) {
        // Returns null when the index is at or past the end of the list.
        return mData.size() <= index ? null : mData.get(index);
    }

    /**
     * 获取Item类型 HeaderView或FooterView 或者Normal view
     *
     * @param position 索引
     * @return position如为HeaderView或FooterView返回 header 或 footer，其他则交给重写的 getAdapterItemViewType()处理
     */
    @Override
    public final int getItemViewType(int position) {
        int adapterCount;
        if (isHeader(position)) {
            return VIEW_TYPES.HEADER;
        } else if (isFooter(position)) {
            return VIEW_TYPES.FOOTER;
        } else {
            // With a header, position 1 maps to list index 0; without a header, positions pass
            // through unchanged.
            adapterCount = getStart() > 0 ? position - 1 : position;
        }
        return getAdapterItemViewType(adapterCount);
    }

    public int getAdapterItemViewType(int position) {
        return VIEW_TYPES.NORMAL;
    }


    /**
     * 判断指定Position是否有HeaderView
     *
     * @return true代表有
     */
    public boolean isHeader(int position) {
        return getStart() > 0 && position == 0;
    }


    /**
     * 判断指定Position是否有FooterView
     */
    public boolean isFooter(int position) {
        int start = getStart();
        // With a header and 3 items, position 4 and beyond count as footer; removeFooter is not
        // checked here, because getItemCount already keeps a hidden footer's position out of
        // range.
        return customFooterView != null && position >= start + getAdapterItemCount();

    }


    /**
     * 真实获取的Item的起始位 如果有HeaderView就代表是1，没有就是0
     *
     * @return 返回具体的Item的所使用的索引数
     */
    public int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    /**
     * 获取原数据数量数据
     *
     * @return 返回原数据数量
     */
    public int getAdapterItemCount() {
        return mData.size();
    }

    /**
     * 获取所有数据个数 应加上HeaderView与FooterView
     *
     * @return 返回全部数量数
     */
    @Override
    public int getItemCount() {
        // A header, 5 items and a visible footer give 7; hiding the footer gives 6.
        int itemCount = getAdapterItemCount() + getStart();
        if (customFooterView != null && !removeFooter) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case VIEW_TYPES.HEADER:
            case VIEW_TYPES.FOOTER:
                break;
            default:
                position -= getStart();
                // The cast holds because onCreateDefViewHolder creates only BaseViewHolder
                // instances.
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                // Both overloads run for every content row, the two-argument one first; position
                // is the list index with the header removed, and the item is null when the index
                // is past the end of the list.
                convert(baseViewHolder, mData.size() <= position ? null : mData.get(position));
                convert(baseViewHolder, mData.size() <= position ? null : mData.get(position), position);
                break;
        }
    }


    public final BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case VIEW_TYPES.HEADER:
                return new BaseViewHolder(customHeaderView);
            case VIEW_TYPES.FOOTER:
                return new BaseViewHolder(customFooterView);

            default:
                return onCreateContentViewHolder(parent, viewType);
        }
    }


    public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflates mLayoutResId, which is 0 unless a constructor set it; subclasses override this
        // for other view types.
        return createBaseViewHolder(parent, mLayoutResId);
    }


    /**
     * 在这之后允许重写 ViewHolder
     * 继承 写在setOnItemClickListener 和 setOnItemLongClickListener 前面
     *
     * @param holder 生成的ViewHolder
     */
    public void onHolderCreated(BaseViewHolder holder) {
    }

    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        BaseViewHolder holder;
        if (mContentView == null) {
            holder = new BaseViewHolder(getItemView(layoutResId, parent));
        } else {
            holder = new BaseViewHolder(mContentView);
        }
        // 在这之后允许重写 ViewHolder
        onHolderCreated(holder);
        return holder;
    }

    public View getItemView(int layoutResId, ViewGroup parent) {
        // mLayoutInflater is set in onCreateViewHolder, so this depends on a holder creation
        // already under way.
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }


    // 抽象方法，由子类复写
    public abstract void convert(BaseViewHolder helper, T item);

    public void convert(BaseViewHolder helper, T item, int position) {
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater are captured from the parent here and reused by getItemView.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
        // 保留动画的绘制缓存
        parent.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        // 这些Type不添加监听器
        if (viewType == VIEW_TYPES.FOOTER) {
            ViewUtil.removeSelfFromParent(customFooterView);
        } else if (viewType == VIEW_TYPES.HEADER) {
            ViewUtil.removeSelfFromParent(customHeaderView);
        } else {
            // With headPosition 0 the listener receives the layout position, which includes the
            // header, so with a header the first list item reports 1. Listeners are attached only
            // if they were set before the holder is created.
            initItemClickListener(holder, 0);
            initItemLongClickListener(holder, 0);
        }
        return holder;
    }

    private void initItemClickListener(final BaseViewHolder baseViewHolder, final int headPosition) {
        if (onRecyclerViewItemClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field at click time, so replacing a non-null listener also applies
                    // to existing holders.
                    onRecyclerViewItemClickListener.onItemChildClick(RecycleViewAdapter.this, view, baseViewHolder.getLayoutPosition() - headPosition);
                }
            });
        }

    }

    private void initItemLongClickListener(final BaseViewHolder baseViewHolder, final int headPosition) {
        if (onRecyclerViewItemLongClickListener != null) {
            baseViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onRecyclerViewItemLongClickListener.onItemChildLongClick(RecycleViewAdapter.this, v, baseViewHolder.getLayoutPosition() - headPosition);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

    }


    public void setCustomFooterView(View customView) {
        customFooterView = customView;
        ViewUtil.removeSelfFromParent(customFooterView);
        notifyDataSetChanged();
    }

    public View getCustomFooterView() {
        return customFooterView;
    }

    public boolean isFooterShowing() {
        return !removeFooter;
    }

    /**
     * add a footer
     */
    public void addFooterView() {
        if (removeFooter) {
            // Notifies before clearing the flag: getItemCount still excludes the footer, so the
            // index it returns is exactly where the footer reappears.
            notifyItemInserted(getItemCount());
            removeFooter = false;
        }
    }

    /**
     * remove the footer
     */
    public void removeFooterView() {
        if (!removeFooter) {
            // Computed while the footer is still counted, so the last position is the footer's.
            notifyItemRemoved(getItemCount() - 1);
            removeFooter = true;
        }
    }


    public View setHeaderView(int layoutId, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        Context context = recyclerView.getContext();
        // Rejects any id whose resource type is not a layout, throwing with the resource name.
        String fillerLayout = context.getResources().getResourceTypeName(layoutId);
        if (!fillerLayout.contains("layout")) {
            throw new RuntimeException(context.getResources().getResourceName(layoutId) + " is a illegal layoutid , please check your layout id first !");
        }
        // A throwaway FrameLayout parent lets the inflater apply the layout root's layout
        // parameters without attaching the view.
        FrameLayout frameLayout = new FrameLayout(recyclerView.getContext());
        customHeaderView = LayoutInflater.from(context).inflate(layoutId, frameLayout, false);
        notifyDataSetChanged();
        return customHeaderView;
    }

    /**
     * Returns without any change when recyclerView is null.
     */
    public void setHeaderView(View view, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        ViewUtil.removeSelfFromParent(view);
        customHeaderView = view;
        notifyDataSetChanged();
    }


    /**
     * set new data to adapter
     *
     * @param data new data
     */
    public void setNewData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void insert(T item, int index) {
        mData.add(index, item);
        // The notification index is shifted by the header, so list index 0 is position 1 when a
        // header is set.
        notifyItemInserted(index + getStart());
    }

    public void remove(int index) {
        // Only an empty list is guarded; on a non-empty list the index must still be valid.
        if (mData.size() > 0) {
            mData.remove(index);
            notifyItemRemoved(index + getStart());
        }
    }

    public List<T> getData() {
        return mData;
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /**
     * 设置子Item点击事件
     */
    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener onRecyclerViewItemClickListener) {

        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * 设置子Item长按事件
     */
    public void setOnRecyclerViewItemChildLongClickListener(OnRecyclerViewItemChildLongClickListener onRecyclerViewItemLongClickListener) {

        this.onRecyclerViewItemLongClickListener = onRecyclerViewItemLongClickListener;
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(RecycleViewAdapter adapter, View view, int position);
    }

    public interface OnRecyclerViewItemChildLongClickListener {
        void onItemChildLongClick(RecycleViewAdapter adapter, View view, int position);
    }

    public void addItemAndNotify(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addDataAndNotify(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * No notify happens here; the caller must notify the adapter after clearing.
     */
    public void cleanData() {
        mData.clear();
    }

    /**
     * Replaces the contents of the same list without notifying; the caller must notify.
     */
    public void cleanAddAllData(List<T> data) {
        mData.clear();
        mData.addAll(data);
    }

    public void cleanDataAndNotify() {
        int start = getStart();
        // The size is read before the clear, so the removed range covers the old items and starts
        // after the header.
        int size = mData.size();
        mData.clear();
        notifyItemRangeRemoved(start, size);
    }

}
