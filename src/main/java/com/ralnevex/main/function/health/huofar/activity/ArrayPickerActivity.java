/*
 * Shows a non-cyclic wheel of strings with seven visible rows and returns the chosen index to the
 * caller. Callers build the launch intent with createIntent, or with createRangeIntent for
 * whole-number ranges, and initView reads the "data" and "current" extras from it. Confirm returns
 * the wheel's current index as the "ksv" extra with RESULT_OK, and cancel falls through to
 * onBackPressed without setting a result.
 */
package com.ralnevex.main.function.health.huofar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.widget.datewheel.WheelView;
import com.ralnevex.widget.datewheel.adapters.ArrayWheelAdapter;

public class ArrayPickerActivity extends BaseActivity {
  @BindView(R.id.wheelView)
  public WheelView mWheelView;

  // One entry per whole number from minValue to maxValue; currentValue is preselected when in range
  public static Intent createRangeIntent(Context context, double minValue, double maxValue, Double currentValue, String danwei) {
    // Example: minValue 40, maxValue 45 and currentValue 42.7 give current1 = (int) 2.7 = 2 and a
    // six-entry array running from "40 " + danwei to "45 " + danwei, with the third entry
    // preselected; a null or out-of-range value selects index 0.
    int current1 = (currentValue == null || currentValue < minValue || currentValue > maxValue) ? 0 : (int) (currentValue - minValue);
    String[] strings = new String[(int) (maxValue - minValue + 1)];
    for (int i = 0; i < strings.length; i++) {
      strings[i] = ((int) minValue + i) + " " + danwei;
    }
    return createIntent(context, strings, current1);
  }

  /**
   * Passes the data array and the preselected index as extras; a null current leaves the wheel on
   * its first entry, because initView reads the extra with a default of 0.
   */
  public static Intent createIntent(Context context, String[] data, Integer current) {
    return new Intent(context, ArrayPickerActivity.class).putExtra("data", data).putExtra("current", current);
  }

  @Override
  public void initData(Bundle bundle) {

  }

  /**
   * The wheel is configured before setCurrentItem so that the preselected index refers to the
   * adapter's data.
   */
  @Override
  public void initView() {
    final Intent intent = getIntent();

    mWheelView.setCyclic(false);
    mWheelView.setVisibleItems(7);
    final int current = intent.getIntExtra("current", 0);
    final String[] data = intent.getStringArrayExtra("data");

    ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(this, data);
    mWheelView.setViewAdapter(wheelAdapter);
    mWheelView.setCurrentItem(current);
  }

  @Override
  public int getBackgroundColor() {
    return android.R.color.transparent;
  }

  @Override
  public BasePresenter createPresenter() {
    return null;
  }

  @Override
  public int getLayoutId() {
    return R.layout.pop_number_picker;
  }

  /**
   * Also bound to the cancel button; no result is set, so the caller receives RESULT_CANCELED.
   */
  @Override
  @OnClick(R.id.cancel)
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The result is an index into the data array, not its label; for a range intent the caller adds
   * minValue back, for example index 2 with minValue 40 gives 42.
   */
  @OnClick(R.id.confirm)
  public void onClick(View view) {
    final int currentItem = mWheelView.getCurrentItem();
    Intent data = new Intent();
    data.putExtra("ksv", currentItem);
    this.setResult(RESULT_OK, data);
    finish();
  }
}
