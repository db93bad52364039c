/*
 * Fills a HeaderHolder's title text view and spacer from a row view by resource id, and releases
 * them again through unbind. The constructor runs once per holder. unbind can succeed only once,
 * because the first call clears target and any later call finds null and throws.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class MaintenanceGroupAdapter$HeaderHolder_ViewBinding implements Unbinder
{
	public MaintenanceGroupAdapter.HeaderHolder target;

	public MaintenanceGroupAdapter$HeaderHolder_ViewBinding(MaintenanceGroupAdapter.HeaderHolder holder, View view)
	{
		this.target = holder;
		// Each lookup fails when the id is missing from the row view or the view there has another
		// type.
		holder.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);
		holder.mSpace = Utils.findRequiredViewAsType(view, R.id.space, "field 'mSpace'", Space.class);
	}

	@Override
	public void unbind()
	{
		MaintenanceGroupAdapter.HeaderHolder holder = this.target;

		if (holder == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		else
		{
			this.target = null;
			holder.mTitle = null;
			holder.mSpace = null;
			return;
		}
	}
}
