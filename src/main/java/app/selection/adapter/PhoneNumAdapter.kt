package app.selection.adapter

import app.util.callback.IndexCallback

/**
 * Numbers of one contact to call.
 */
class PhoneNumAdapter(items: List<String>, callback: IndexCallback) : TextSelectionAdapter(items, callback)
