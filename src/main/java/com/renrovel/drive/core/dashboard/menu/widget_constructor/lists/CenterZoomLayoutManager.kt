/*
 * Extends LinearLayoutManager so that each time z0 runs in vertical orientation, every child is
 * rescaled by its distance from half of o after the scroll is handed to p1. Children at that
 * center keep full size, children at or beyond 90% of that distance shrink to half size, and a
 * description label inside a child shows only while the child stays above 0.8 scale.
 */
package com.renrovel.drive.core.dashboard.menu.widget_constructor.lists

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R
import kotlin.math.abs
import kotlin.math.min

class CenterZoomLayoutManager: LinearLayoutManager {

    /**
     * With 0.5, the smallest scale reached is 1 - 0.5 = 0.5.
     */
    private val shrinkFactor: Float
    /**
     * Fraction of the center distance over which scaling happens; children farther out stay at
     * minScale.
     */
    private val zoomRange: Float

    constructor (context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {
        this.shrinkFactor = 0.5f
        this.zoomRange = 0.9f
    }

    constructor (context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.shrinkFactor = 0.5f
        this.zoomRange = 0.9f
    }

    fun applyCenterZoom() {
        // Example with o = 1000: center is 500 and maxDistance is 450. A child whose G/A midpoint
        // is 275 lies 225 away, so its scale is 225 × (0.5 - 1) / 450 + 1 = 0.75.
        if (childCount <= 0) return

        val center = (this.height / 2.0f)
        val maxDistance: Float = center * zoomRange
        val minScale: Float = 1f - shrinkFactor

        for (i in 0 until childCount) {
            val view = getChildAt(i) ?: continue

            val childCenter =  (getDecoratedTop(view) + getDecoratedBottom(view)) / 2.0f

            // Calculate the distance from center
            val distance = min(
                    maxDistance,
                    abs(
                        center - childCenter
                    )
            )

            // Scale linearly from 1 at the center down to minScale at maxDistance
            val scale: Float = distance * (minScale - 1.0f) / maxDistance + 1.0f

            // Apply visual effect
            view.scaleX = scale
            view.scaleY = scale

            // Find widget description label
            val viewLabel = view.findViewById<TextView>(R.id.hwtv_widget_description)

            if (viewLabel != null) {
                // The label shows only while the distance is under 40% of maxDistance, which is
                // below 180 in the example above.
                viewLabel.alpha = if(scale > 0.8) 1f else 0f
            }

        }
    }

    override fun scrollVerticallyBy(dx: Int, recycler: RecyclerView.Recycler?, state:
    RecyclerView.State?): Int {
        // In any other orientation the method returns 0 without zooming and without calling p1.
        if (this.orientation == LinearLayoutManager.VERTICAL) {
            // Apply changes and scroll it without wrapping
            val scrolled = if (this.orientation != LinearLayoutManager.HORIZONTAL) {
                super.scrollVerticallyBy(dx, recycler, state)
            } else {
                0
            }
            applyCenterZoom()
            return scrolled
        }
        return 0
    }

}
