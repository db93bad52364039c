package app.selection.adapter

import app.util.callback.IndexCallback

/**
 * Numbers of one contact to send a message to.
 */
class SmsNumberAdapter(items: List<String>, callback: IndexCallback) : TextSelectionAdapter(items, callback)
