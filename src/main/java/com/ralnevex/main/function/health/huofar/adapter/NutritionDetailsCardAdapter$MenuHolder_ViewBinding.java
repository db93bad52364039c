/*
 * Looks up a menu row's name text, image and tag LinearLayout by id in the source view and assigns
 * them to NutritionDetailsCardAdapter.MenuHolder, then nulls all three when unbound.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;

public class NutritionDetailsCardAdapter$MenuHolder_ViewBinding implements Unbinder {
  public NutritionDetailsCardAdapter.MenuHolder target;

  @UiThread
  public NutritionDetailsCardAdapter$MenuHolder_ViewBinding(NutritionDetailsCardAdapter.MenuHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    // findRequiredViewAsType checks the found view against the given class, so tag_container must
    // be a LinearLayout or binding fails with an exception naming mContainer.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.tag_container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NutritionDetailsCardAdapter.MenuHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so the null check above rejects any later unbind call.
    this.target = null;

    target.mName = null;
    target.mImage = null;
    target.mContainer = null;
  }
}
