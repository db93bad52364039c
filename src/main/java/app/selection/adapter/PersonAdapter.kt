package app.selection.adapter

import app.util.callback.IndexCallback

/**
 * People of an encyclopedia question (name, then a short description).
 */
class PersonAdapter(items: List<String>, callback: IndexCallback) : TextSelectionAdapter(items, callback)
