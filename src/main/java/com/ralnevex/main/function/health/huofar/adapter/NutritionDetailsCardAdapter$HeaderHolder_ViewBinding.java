/*
 * Assigns the header row's title text and image from the source view to
 * NutritionDetailsCardAdapter.HeaderHolder, and clears both fields on unbind; HeaderHolder's
 * constructor starts this through ButterKnife.bind.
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

public class NutritionDetailsCardAdapter$HeaderHolder_ViewBinding implements Unbinder {
  public NutritionDetailsCardAdapter.HeaderHolder target;

  @UiThread
  public NutritionDetailsCardAdapter$HeaderHolder_ViewBinding(NutritionDetailsCardAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NutritionDetailsCardAdapter.HeaderHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mImage = null;
  }
}
