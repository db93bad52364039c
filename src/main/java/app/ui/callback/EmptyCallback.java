/*
 * Marker interface: a BaseView subtype that adds no methods of its own.
 */
package app.ui.callback;

import app.view.BaseView;

public interface EmptyCallback extends BaseView {

}
