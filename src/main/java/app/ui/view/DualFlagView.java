/*
 * View contract that receives a state Bundle and two flags, first to show them and later to update
 * them.
 */
package app.ui.view;

import android.os.Bundle;

import app.view.BaseView;

public interface DualFlagView extends BaseView {

    void showFlags(Bundle state, boolean foreground, boolean visible);

    void updateFlags(Bundle state, boolean foreground, boolean visible);
}
