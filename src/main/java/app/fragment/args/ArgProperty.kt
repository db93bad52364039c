package app.fragment.args

import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property kept in the fragment's arguments under the property's name, so that it
 * survives the fragment being re-created.
 */
internal object ArgProperty : ReadWriteProperty<Fragment, Any?> {

    @Suppress("DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Any? =
        thisRef.arguments?.get(property.name)

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Any?) {
        thisRef.putArgument(property.name, value)
    }
}
