/*
 * Stands in for the push module's alias/tag helper over the push vendor SDK, which is not available:
 * it keeps the alias and the tags the app sets, as the push service would for targeting.
 */
package com.ralnevex.umpush

import android.content.Context

object TagAliasOperatorHelper {
    @Volatile
    var alias: String? = null
        private set
    val tags: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    fun setAlias(context: Context?, alias: String?) {
        this.alias = alias
    }

    fun clearAlias(context: Context?) {
        alias = null
    }

    fun setTags(context: Context?, tags: List<String>?) {
        this.tags.clear()
        tags?.let { this.tags.addAll(it) }
    }

    fun deleteAllTags(context: Context?, callback: Any?) {
        tags.clear()
    }
}
