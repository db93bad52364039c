/*
 * Marker interface extending BaseView with no methods of its own.
 */
package app.ui.contract;

import app.view.BaseView;

public interface ViewContract extends BaseView {
}
