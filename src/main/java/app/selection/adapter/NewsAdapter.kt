package app.selection.adapter

import app.util.callback.IndexCallback

/**
 * News headlines to choose from.
 */
class NewsAdapter(items: List<String>, callback: IndexCallback) : TextSelectionAdapter(items, callback)
