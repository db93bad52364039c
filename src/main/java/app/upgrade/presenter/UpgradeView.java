/*
 * View for the upgrade presenter, supplying the Activity used for install permission.
 */
package app.upgrade.presenter;

import android.app.Activity;

import app.view.BaseView;

public interface UpgradeView extends BaseView{
    Activity getActivity();
}
