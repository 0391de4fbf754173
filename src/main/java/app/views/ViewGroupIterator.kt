/*
 * A mutable iterator over a ViewGroup's current children, reading childCount on each check so that
 * removals are seen.
 */
package app.views

import android.view.View
import android.view.ViewGroup

internal class ViewGroupIterator(private val group: ViewGroup) : MutableIterator<View> {
    private var index = 0

    override fun hasNext(): Boolean = index < group.childCount
    override fun next(): View = group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    override fun remove() {
        // Step back first so that the next call to next() does not skip the child that shifted
        // into this slot.
        group.removeViewAt(--index)
    }
}
