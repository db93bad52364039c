package app.selection.adapter

import app.util.callback.IndexCallback

/**
 * Dishes to choose a recipe from.
 */
class CookingSelectionAdapter(items: List<String>, callback: IndexCallback) : TextSelectionAdapter(items, callback)
