/*
 * Looks up a food row's title text, image and tag flow layout by id in the source view and assigns
 * them to the fields of NutritionDetailsCardAdapter.FoodHolder, then sets them back to null on
 * unbind.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.widget.flowlayout.FlowLayout;

public class NutritionDetailsCardAdapter$FoodHolder_ViewBinding implements Unbinder {
  public NutritionDetailsCardAdapter.FoodHolder target;

  @UiThread
  public NutritionDetailsCardAdapter$FoodHolder_ViewBinding(NutritionDetailsCardAdapter.FoodHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.food_title, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.food_img, "field 'mImage'", ImageView.class);
    // The found view is checked against FlowLayout, so the food_tags view in the layout must be
    // the project's FlowLayout or binding fails with an exception naming mFlowLayout.
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.food_tags, "field 'mFlowLayout'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NutritionDetailsCardAdapter.FoodHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mImage = null;
    target.mFlowLayout = null;
  }
}
