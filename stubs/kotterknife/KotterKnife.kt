// Stand-in for Kotterknife (view-binding property delegates; not served on Maven Central).
// Only the delegates the project binds with: bindView (the view must exist), bindOptionalView (null when
// the view is absent) and bindOptionalViews, for the receivers it binds from.
package kotterknife

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

public fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = required(id) { findViewById(it) }
public fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = required(id) { findViewById(it) }
public fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = required(id) { findViewById(it) }
public fun <V : View> DialogFragment.bindView(id: Int): ReadOnlyProperty<DialogFragment, V> = required(id) { inDialogFragment(it) }
public fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = required(id) { fragmentView()?.findViewById(it) }
public fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    required(id) { itemView.findViewById(it) }

public fun <V : View> View.bindOptionalView(id: Int): ReadOnlyProperty<View, V?> = optional(id) { findViewById(it) }
public fun <V : View> Activity.bindOptionalView(id: Int): ReadOnlyProperty<Activity, V?> = optional(id) { findViewById(it) }
public fun <V : View> Dialog.bindOptionalView(id: Int): ReadOnlyProperty<Dialog, V?> = optional(id) { findViewById(it) }
public fun <V : View> DialogFragment.bindOptionalView(id: Int): ReadOnlyProperty<DialogFragment, V?> =
    optional(id) { inDialogFragment(it) }
public fun <V : View> Fragment.bindOptionalView(id: Int): ReadOnlyProperty<Fragment, V?> = optional(id) { fragmentView()?.findViewById(it) }
public fun <V : View> RecyclerView.ViewHolder.bindOptionalView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V?> =
    optional(id) { itemView.findViewById(it) }

/** The views of [ids] that the fragment's view holds, in the order given; absent ones are skipped. */
public fun <V : View> Fragment.bindOptionalViews(vararg ids: Int): ReadOnlyProperty<Fragment, List<V>> =
    Cached { ref, _ -> ids.map { ref.view?.findViewById<V>(it) }.filterNotNull() }

/**
 * The fragment's view; while onCreateView still runs (the app's fragment bases bind in
 * onRootViewCreated/initData there) it is the root view the base has inflated (its getRootView()).
 */
private fun Fragment.fragmentView(): View? =
    view ?: runCatching { javaClass.getMethod("getRootView").invoke(this) as? View }.getOrNull()

private fun <V : View> DialogFragment.inDialogFragment(id: Int): V? =
    dialog?.findViewById<V>(id) ?: view?.findViewById(id)

private fun <T, V : View> required(id: Int, find: T.(Int) -> V?): ReadOnlyProperty<T, V> =
    Cached { ref, property -> ref.find(id) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.") }

private fun <T, V : View> optional(id: Int, find: T.(Int) -> V?): ReadOnlyProperty<T, V?> = Cached { ref, _ -> ref.find(id) }

/** Looks the value up on first use and keeps it once found (a null is looked up again next time). */
private class Cached<in T, out V>(private val lookUp: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private var value: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        value?.let { return it as V }
        return lookUp(thisRef, property).also { value = it }
    }
}
