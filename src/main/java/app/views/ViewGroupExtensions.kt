/*
 * Exposes a ViewGroup's children as a sequence, and each iteration starts again at the first
 * child.
 */
package app.views

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> = ViewGroupIterator(this@children)
    }
