/*
 * Lays items out in a single horizontal row in start-to-end order and always refuses horizontal
 * scrolling, so the row stays fixed.
 */
package com.renrovel.drive.views.cells.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NonScrollingLayoutManager(
    context: Context
): LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
