package app.selection.adapter

import app.util.callback.IndexCallback

/**
 * Contacts to choose from (name, then number). The card id tells calling (65537) from sending a
 * message (131073), which the row's icon shows.
 */
class PhoneAdapter(items: List<String>, callback: IndexCallback, private val key: Int) :
    TextSelectionAdapter(items, callback) {
    override val iconRes: Int
        get() = if (key == 131073) android.R.drawable.sym_action_chat else android.R.drawable.sym_action_call
}
