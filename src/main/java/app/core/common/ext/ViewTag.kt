package app.core.common.ext

import android.view.View

/** True when a tag is set on the view. */
fun View.hasTag(): Boolean = tag != null
