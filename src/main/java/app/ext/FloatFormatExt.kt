@file:JvmName("FloatFormatExtKt")

package app.ext

/**
 * A measured value as shown on the scale pages: at most one decimal, rounded half up, a trailing
 * ".0" dropped (70.04f gives "70", 70.05f gives "70.1").
 */
fun Float.formatFloat(): String = NumberExtKt.formatFloat(this, 1)
