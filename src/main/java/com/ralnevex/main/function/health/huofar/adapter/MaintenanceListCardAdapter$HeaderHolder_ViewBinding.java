/*
 * Binds the single title text view of MaintenanceListCardAdapter's HeaderHolder by resource id and
 * clears it in unbind. The lookup fails if the id is missing or is not a TextView. After one
 * unbind, target is null and any further call throws.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class MaintenanceListCardAdapter$HeaderHolder_ViewBinding implements Unbinder
{
	public MaintenanceListCardAdapter.HeaderHolder target;

	public MaintenanceListCardAdapter$HeaderHolder_ViewBinding(MaintenanceListCardAdapter.HeaderHolder holder, View view)
	{
		this.target = holder;

		holder.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field " +
				"'mTitle'", TextView.class);
	}

	@Override
	public void unbind()
	{
		MaintenanceListCardAdapter.HeaderHolder holder = this.target;

		if (holder == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		else
		{
			this.target = null;
			holder.mTitle = null;
			return;
		}
	}
}
