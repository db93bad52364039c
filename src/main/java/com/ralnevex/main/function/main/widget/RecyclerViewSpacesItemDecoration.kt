package com.ralnevex.main.function.main.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around every row of a list, in pixels, read from the map at each layout under the keys
 * "top_decoration", "bottom_decoration", "left_decoration" and "right_decoration" (a missing key is
 * no space), so values put in after the decoration was built still count.
 */
class RecyclerViewSpacesItemDecoration(private val spaces: HashMap<String, Int>) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(
            spaces["left_decoration"] ?: 0,
            spaces["top_decoration"] ?: 0,
            spaces["right_decoration"] ?: 0,
            spaces["bottom_decoration"] ?: 0
        )
    }

}
