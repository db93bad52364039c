package app.health.news.model

/**
 * A tag (or channel) of the health-news centre's left list: its id, its name, and whether it is
 * the one shown.
 */
class TagItem(var id: Long = 0L, var tagName: String? = null) {
    var isSelected: Boolean = false

    constructor(id: Int, tagName: String?) : this(id.toLong(), tagName)
}
