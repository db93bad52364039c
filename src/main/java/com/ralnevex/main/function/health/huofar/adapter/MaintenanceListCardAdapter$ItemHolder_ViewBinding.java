/*
 * Binds an ItemHolder's title and content text views and its TiaoyangRelationView from a row view
 * by resource id, and clears all three in unbind. Each lookup fails when its id is missing or the
 * view there has the wrong type. unbind nulls target first, so a repeated call throws
 * IllegalStateException.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.widget.TiaoyangRelationView;

public class MaintenanceListCardAdapter$ItemHolder_ViewBinding implements Unbinder
{
	public MaintenanceListCardAdapter.ItemHolder target;

	public MaintenanceListCardAdapter$ItemHolder_ViewBinding(MaintenanceListCardAdapter.ItemHolder holder, View view)
	{
		this.target = holder;

		holder.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field " +
				"'mTitle'", TextView.class);

		holder.mContent = Utils.findRequiredViewAsType(view, R.id.content,
				"field 'mContent'", TextView.class);

		holder.mRelationView = Utils.findRequiredViewAsType(view, R.id.relationView,
				"field 'mRelationView'", TiaoyangRelationView.class);

	}

	@Override
	public void unbind()
	{
		MaintenanceListCardAdapter.ItemHolder holder = this.target;

		if (holder == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		else
		{
			this.target = null;
			holder.mTitle = null;
			// Clears every bound field, so the holder no longer refers to the row's views.
			holder.mContent = null;
			holder.mRelationView = null;
			return;
		}
	}
}
