/*
 * Gives fragments a shared argument delegate and a putArgument helper that creates the arguments
 * Bundle on first write before storing a value.
 */
package app.fragment.args

import android.os.Bundle
import androidx.fragment.app.Fragment
import ext.bundle.putValue
import kotlin.properties.ReadWriteProperty

fun <T> Fragment.argument(): ReadWriteProperty<Fragment, T> =
        ArgProperty as ReadWriteProperty<Fragment, T>

fun Fragment.putArgument(key: String, value: Any?) {
    val args = arguments ?: Bundle().apply { arguments = this }
    args.putValue(key, value)
}
