/*
 * Picks the typed Bundle put call from the runtime type of value, so one call can store any kind a
 * Bundle holds. Branch order matters: String is tested before CharSequence, and Serializable is
 * tried last before the exception.
 */
package ext.bundle

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** Puts a value of any kind a Bundle can hold under key; a kind it can't hold throws. */
@Suppress("UNCHECKED_CAST")
fun Bundle.putValue(key: String, value: Any?) {
    when (value) {
        // A null value is stored as a null String, so the key is present afterwards.
        null -> putString(key, null)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        is Float -> putFloat(key, value)
        is Double -> putDouble(key, value)
        is Short -> putShort(key, value)
        is Byte -> putByte(key, value)
        is Char -> putChar(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Bundle -> putBundle(key, value)
        is Parcelable -> putParcelable(key, value)
        is IntArray -> putIntArray(key, value)
        is LongArray -> putLongArray(key, value)
        is BooleanArray -> putBooleanArray(key, value)
        is FloatArray -> putFloatArray(key, value)
        is DoubleArray -> putDoubleArray(key, value)
        is List<*> -> when {
            // all() is true on an empty list, so an empty list is stored as a String ArrayList. A
            // list that mixes kinds, such as a String and an Int, fails all three tests and is
            // stored as a serializable ArrayList copy.
            value.all { it is String } -> putStringArrayList(key, ArrayList(value as List<String>))
            value.all { it is Parcelable } -> putParcelableArrayList(key, ArrayList(value as List<Parcelable>))
            value.all { it is Int } -> putIntegerArrayList(key, ArrayList(value as List<Int>))
            else -> putSerializable(key, ArrayList(value))
        }
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("Bundle can't hold a ${value.javaClass.name} (key $key)")
    }
}
