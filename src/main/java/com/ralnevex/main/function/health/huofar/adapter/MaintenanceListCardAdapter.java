/*
 * Flattens a list of method summaries into title rows and method rows for a RecyclerView. setItems
 * builds the flat list, and getItemViewType returns 1 for a title and 2 for a method.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the row's data to
 * the holder through CardItemBinder. A click on a method row goes to the CardClickListener from
 * the constructor, with the row's current position and its MethodInfoEntity.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.MethodInfoEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryEntity;
import com.ralnevex.main.function.health.huofar.entity.RelationEntity;
import com.ralnevex.main.function.health.huofar.widget.TiaoyangRelationView;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public final CardClickListener             listener;
	/**
	 * Holds the rows in display order, indexed directly by adapter position.
	 */
	public       List<CardItem<?>>             items = new ArrayList<>();

	public MaintenanceListCardAdapter(CardClickListener listener)
	{
		this.listener = listener;
	}

	public final CardItem<?> getItem(final int position)
	{
		return this.items.get(position);
	}

	/**
	 * Each summary adds its method type as a title row, followed by one row per method info, so a
	 * summary with two methods adds three rows. A null list clears the adapter.
	 */
	public void setItems(List<MethodSummaryEntity> data)
	{
		this.items.clear();

		if (data != null)
		{
			for (MethodSummaryEntity info : data)
			{
				this.items.add(new MaintenanceListCardAdapter
						.CardHeaderItem(info.getMethodType()));

				for (MethodInfoEntity child : info.getMethodInfoList())
				{
					this.items.add(new MaintenanceListCardAdapter
							.CardChildItem(child));
				}
			}
		}

		// Refreshes the whole list, since every row may have changed.
		this.notifyDataSetChanged();
	}

	public int getItemCount()
	{
		return this.items.size();
	}

	public int getItemViewType(int position)
	{
		// The returned 1 or 2 selects the case in onCreateViewHolder.
		return this.getItem(position).getItemType();
	}

	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		MaintenanceListCardAdapter.CardItemBinder viewBinder = (MaintenanceListCardAdapter.CardItemBinder) viewHolder;
		viewBinder.bind(this.getItem(position).getData());
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
		RecyclerView.ViewHolder viewHolder = null;
		View view;

		switch (viewType)
		{
			// Value 1 matches CardHeaderItem.getItemType and 2 matches CardChildItem.getItemType,
			// so these numbers must change together.
			case 1:
				view = layoutInflater.inflate(R.layout.item_maintenance_title, viewGroup, false);
				viewHolder = new MaintenanceListCardAdapter.HeaderHolder(view);
				break;

			case 2:
				view = layoutInflater.inflate(R.layout.item_maintenance_tiaoyang, viewGroup, false);
				viewHolder = new MaintenanceListCardAdapter.ItemHolder(view, listener);
				break;

			default:
				break;
		}

		return viewHolder;
	}

	public interface CardClickListener
	{
		void onItemClick(int position, MethodInfoEntity item);
	}

	public interface CardItem<T>
	{
		T getData();
		int getItemType();
	}

	public interface CardItemBinder<T>
	{
		void bind(T data);
	}

	public static class CardChildItem
			implements MaintenanceListCardAdapter.CardItem<MethodInfoEntity>
	{
		public final MethodInfoEntity item;

		public CardChildItem(MethodInfoEntity item)
		{
			this.item = item;
		}

		public MethodInfoEntity getData()
		{
			return this.item;
		}

		public int getItemType()
		{
			return 2;
		}
	}

	public static class CardHeaderItem
			implements MaintenanceListCardAdapter.CardItem<String>
	{

		public final String title;

		public CardHeaderItem(String title)
		{
			this.title = title;
		}

		public String getData()
		{
			return this.title;
		}

		public int getItemType()
		{
			return 1;
		}
	}

	public static class HeaderHolder extends RecyclerView.ViewHolder implements MaintenanceListCardAdapter.CardItemBinder<String>
	{

		@BindView(R.id.title)
		public TextView mTitle;

		public HeaderHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(String data)
		{
			this.mTitle.setText(data);
		}
	}

	public static class ItemHolder extends RecyclerView.ViewHolder implements MaintenanceListCardAdapter.CardItemBinder<MethodInfoEntity>
	{

		@BindView(R.id.title)
		public TextView                mTitle;
		@BindView(R.id.content)
		public TextView                mContent;
		@BindView(R.id.relationView)
		public TiaoyangRelationView    mRelationView;

		public MethodInfoEntity item;


		public ItemHolder(View itemView, final MaintenanceListCardAdapter.CardClickListener clickListener)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
			// The listener is fixed per holder; the item and position are read when the click
			// happens.
			itemView.setOnClickListener(v -> ItemHolder.this.notifyClick(clickListener, v));
		}

		private void notifyClick(MaintenanceListCardAdapter.CardClickListener clickListener, View v)
		{
			// Ignores clicks that come before the holder's first bind.
			if (this.item != null)
			{
				clickListener.onItemClick(this.getAdapterPosition(), this.item);
			}
		}

		public void bind(MethodInfoEntity data)
		{
			this.item = data;
			this.mTitle.setText(data.getName().trim());
			// Each run of consecutive "<br/>" tags becomes one CR LF pair, and then the outer
			// whitespace is trimmed, so "Rest<br/><br/>Drink<br/>" ends as "Rest" and "Drink"
			// joined by a single line break.
			this.mContent.setText(data.getEffect().replaceAll("(<br/>)+", "\r\n").trim());
			RelationEntity relationEntity = data.getRelation();
			// Copies the method id onto the relation entity before handing it to the view, which
			// changes the entity object itself.
			relationEntity.setMethodId(data.getMethodId());
			this.mRelationView.setData(relationEntity);
		}
	}
}
