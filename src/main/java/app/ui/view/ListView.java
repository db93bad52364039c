/*
 * View contract that shows a list of names or a no-data state and exposes its Activity.
 */
package app.ui.view;

import android.app.Activity;

import app.view.BaseView;

import java.util.List;

public interface ListView extends BaseView {

    Activity getActivity();

    void showNames(List<String> names);

    void showNoData();

}
