/*
 * Flattens a list of method summaries into one RecyclerView list in which each summary's type
 * heading is followed by its method rows. setItems builds the flat items list, and getItemViewType
 * reads each entry's type. onCreateViewHolder picks a layout and holder for that type, and
 * onBindViewHolder passes the entry's data to the holder through the shared Binder interface. Row
 * taps go from ItemHolder to the ItemClickListener given at construction.
 */
package com.ralnevex.main.function.aicards.healthBaike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.healthBaike.widget.TiaoyangRelationView;
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ItemClickListener clickListener;
    /**
     * Flat list of headings and method entries in display order; every position the adapter
     * receives indexes into it.
     */
    public List<ListItem> items = new ArrayList<>();

    public interface ItemClickListener {
        void onItemClick(int position, HealthJsonData.MethodInfoListBean item);
    }

    public MaintenanceListCardAdapter(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final ListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Example: summary A with two methods and summary B with one give Title(A), Method, Method,
     * Title(B), Method, so getItemCount returns 5 and positions 0 and 3 are headings. A null list
     * leaves the adapter empty.
     */
    public void setItems(List<HealthJsonData.MethodSummaryBean> list) {
        items.clear();

        if (list != null) {
            for (HealthJsonData.MethodSummaryBean bean : list) {
                items.add(new TitleItem(bean.getMethodType()));

                for (HealthJsonData.MethodInfoListBean methodInfo : bean.getMethodInfoList()) {
                    items.add(new MethodInfoItem(methodInfo));
                }
            }
        }

        // The whole list was rebuilt, so there are no per-item change ranges and a full refresh is
        // used.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast relies on the type pairing: type 1 entries carry a String and get a
        // HeaderHolder, while type 2 entries carry a MethodInfoListBean and get an ItemHolder.
        Object object = getItem(position).getData();
        //noinspection unchecked
        ((Binder) holder).bind(object);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // These numbers match getViewType in TitleItem (1) and MethodInfoItem (2), so a new
        // ListItem kind needs its own case here as well.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_maintenance_title, parent, false);
                return new HeaderHolder(view);

            case 2:
                view = inflater.inflate(R.layout.item_health_baike_maintenance_tiaoyang, parent,
                    false);
                return new ItemHolder(view, clickListener);

            default:
        }

        return null;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder implements Binder<String> {

        @BindView(R.id.title)
        public TextView mTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(String data) {
            mTitle.setText(data);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements Binder<HealthJsonData.MethodInfoListBean> {


        @BindView(R.id.title)
        public TextView mTitle;
        @BindView(R.id.content)
        public TextView mContent;
        @BindView(R.id.relationView)
        public TiaoyangRelationView mRelationView;

        /**
         * Last bound entry, kept so that a tap reports the data this row currently shows.
         */
        public HealthJsonData.MethodInfoListBean item;

        public ItemHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener((View v) -> handleClick(clickListener, v));
        }

        private void handleClick(ItemClickListener clickListener, View v) {
            if (item != null) {
                clickListener.onItemClick(getAdapterPosition(), item);
            }
        }

        @Override
        public void bind(HealthJsonData.MethodInfoListBean data) {
            this.item = data;
            mTitle.setText(data.getName().trim());
            // Runs of consecutive <br/> tags collapse into a single line break, so "a<br/><br/>b"
            // shows a and b on two lines.
            mContent.setText(data.getEffect()
                .replaceAll("(<br/>)+", "\r\n")
                .trim());

            // The method id is stored on the relation before setData, so that a tap on the
            // relation view can open this method's details when the relation has no buy URL.
            HealthJsonData.RelationBean relation = data.getRelation();
            // 关联调养Id
            relation.setTmpMethodId(data.getMethodId());
            mRelationView.setData(relation);
        }
    }

    public interface ListItem<T> {
        T getData();

        int getViewType();
    }

    public static class TitleItem implements ListItem<String> {
        public final String title;

        public TitleItem(String title) {
            this.title = title;
        }

        @Override
        public String getData() {
            return title;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

    public static class MethodInfoItem implements ListItem<HealthJsonData.MethodInfoListBean> {
        public final HealthJsonData.MethodInfoListBean data;

        public MethodInfoItem(HealthJsonData.MethodInfoListBean data) {
            this.data = data;
        }

        @Override
        public HealthJsonData.MethodInfoListBean getData() {
            return data;
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    /**
     * Shared bind contract that lets onBindViewHolder pass data to either holder without knowing
     * the holder's class.
     */
    public interface Binder<T> {
        void bind(T data);
    }
}
