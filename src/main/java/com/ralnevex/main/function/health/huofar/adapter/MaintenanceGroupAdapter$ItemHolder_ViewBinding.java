/*
 * Fills an ItemHolder's icon image view and title text view from a row view by resource id, and
 * clears them through unbind. Each lookup fails when the id is missing or the view there has
 * another type. A second unbind call throws, because target is already null.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class MaintenanceGroupAdapter$ItemHolder_ViewBinding implements Unbinder
{
	public MaintenanceGroupAdapter.ItemHolder target;

	public MaintenanceGroupAdapter$ItemHolder_ViewBinding(MaintenanceGroupAdapter.ItemHolder holder, View view)
	{
		this.target = holder;
		holder.mIcon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'mIcon'", ImageView.class);
		holder.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);
	}

	@Override
	public void unbind()
	{
		MaintenanceGroupAdapter.ItemHolder holder = this.target;

		if (holder == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		else
		{
			this.target = null;
			holder.mIcon = null;
			holder.mTitle = null;
			return;
		}
	}
}
