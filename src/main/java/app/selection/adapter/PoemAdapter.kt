package app.selection.adapter

import app.util.callback.IndexCallback

/**
 * Poems to choose from (title, then author).
 */
class PoemAdapter(items: List<String>, callback: IndexCallback) : TextSelectionAdapter(items, callback)
