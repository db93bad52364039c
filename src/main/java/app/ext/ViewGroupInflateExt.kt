package app.ext

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflates layoutId with this group as parent; attached to it only when attachToRoot is true.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    ViewGroupExtKt.inflate(this, layoutId, attachToRoot)

/** The LayoutInflater of this context. */
fun Context.layoutInflater(): LayoutInflater = LayoutInflater.from(this)

/** This value held within [min, max]. */
fun Float.clamp(min: Float, max: Float): Float = coerceIn(min, max)
