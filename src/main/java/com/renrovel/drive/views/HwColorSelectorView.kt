/*
 * Draws a round color swatch with a selection ring: each onDraw paints three concentric circles,
 * with an outer ring, a black ring, then a disc filled with the current color. The ring is white
 * when selected and black otherwise. setColorSelected and setCurrentColor only store state and
 * invalidate, so all drawing happens in onDraw.
 */
package com.renrovel.drive.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class HwColorSelectorView(context: Context?, attributeSet: AttributeSet?): View(context, attributeSet) {

    private var selected = false
    private var currentColor = Color.RED

    private val currentColorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
    }

    /**
     * Radii come from width alone and height only places the center. For example, width 60 at
     * density 3.0 gives radii 30, 24 (2dp = 6px) and 18 (4dp = 12px), leaving two 6px rings around
     * the fill.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val paint = if(selected) selectedPaint else borderPaint

        canvas?.drawCircle(
            (width/2).toFloat(),
            (height/2).toFloat(),
            (width/2).toFloat(),
            paint
        )

        // Inner circle inset by 2dp
        canvas?.drawCircle(
            (width/2).toFloat(),
            (height/2).toFloat(),
            (width/2 - (2 * Resources.getSystem().displayMetrics.density).toInt()).toFloat(),
            borderPaint
        )

        // Color fill inset by 4dp
        canvas?.drawCircle(
            (width/2).toFloat(),
            (height/2).toFloat(),
            (width/2 - (4 * Resources.getSystem().displayMetrics.density).toInt()).toFloat(),
            currentColorPaint.apply {
                // The shared paint is recolored on every draw, so a new currentColor shows up on
                // the next invalidate.
                color = currentColor
                style = Paint.Style.FILL
            }
        )
    }

    /**
     * Only toggles the outer ring color; the fill is unchanged.
     */
    fun setColorSelected(selected: Boolean) {
        this.selected = selected
        this.invalidate()
    }

    fun setCurrentColor(currentColor: Int) {
        this.currentColor = currentColor
        this.invalidate()
    }
}
