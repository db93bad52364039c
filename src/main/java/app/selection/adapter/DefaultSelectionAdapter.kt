package app.selection.adapter

import app.util.callback.IndexCallback

/**
 * Choices of a call-phone question with no special form.
 */
class DefaultSelectionAdapter(items: List<String>, callback: IndexCallback) : TextSelectionAdapter(items, callback)
