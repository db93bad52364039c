/*
 * View contract that adds one call for restoring state from a Bundle.
 */
package app.ui.view;

import android.os.Bundle;

import app.view.BaseView;

public interface StateView extends BaseView {

    void restoreState(Bundle state);
}
