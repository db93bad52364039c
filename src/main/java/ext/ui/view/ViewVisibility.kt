package ext.ui.view

import android.view.View

/** True shows the view, false takes it out of the layout (GONE). */
var View.visibleShow: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/** True takes the view out of the layout (GONE), false shows it. */
var View.visibleHide: Boolean
    get() = visibility == View.GONE
    set(value) {
        visibility = if (value) View.GONE else View.VISIBLE
    }
