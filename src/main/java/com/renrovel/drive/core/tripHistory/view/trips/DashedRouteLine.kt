/*
 * Draws a dashed route line between a start circle and an end circle. When the view is no taller
 * than it is wide, the line runs diagonally from near the left up to the top-right corner;
 * otherwise it runs vertically down the centre. Sizes come from the system display density, and
 * the dash color is read again on every draw.
 */
package com.renrovel.drive.core.tripHistory.view.trips

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.renrovel.drive.R

class DashedRouteLine constructor(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    /**
     * The dash and the gap are each 5 dp truncated to whole pixels, so a density of 2.75 gives
     * 13.75, stored as 13.
     */
    val ROUTE_DASH_LENGTH = (Resources.getSystem().displayMetrics.density * 5).toInt().toFloat()

    val ROUTE_LINE_LENGTH = (Resources.getSystem().displayMetrics.density * 5).toInt().toFloat()

    var paint: Paint

    var path: Path

    var effects: DashPathEffect

    init {
        setWillNotDraw(false)
        paint = Paint()
        paint.style = Paint.Style.STROKE
        // The stroke is 3 dp, truncated the same way. The white color set here is replaced in
        // onDraw.
        paint.strokeWidth = (Resources.getSystem().displayMetrics.density * 3).toInt().toFloat()
        paint.color = ResourcesCompat.getColor(resources, android.R.color.white, null)

        path = Path()
        // The four entries alternate between on and off lengths, and DashPathEffect needs an even
        // count of at least two.
        val intervals = floatArrayOf(ROUTE_LINE_LENGTH, ROUTE_DASH_LENGTH, ROUTE_LINE_LENGTH, ROUTE_DASH_LENGTH)
        effects = DashPathEffect(intervals, 0f)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.pathEffect = effects
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paint.color = context.resources.getColor(R.color.dashNavigationHistoryColor, null)
        } else {
            paint.color = context.resources.getColor(R.color.dashNavigationHistoryColor)
        }
        path.reset()
        if (measuredHeight <= measuredWidth) {
            path.moveTo(12f, 40f)
            path.lineTo(measuredWidth.toFloat(), 0f)
            canvas?.drawPath(path, paint)
        }else{
            // In the vertical case the line runs at half the width, from y 40 down to 25 px above
            // the bottom.
            path.moveTo((width/2).toFloat(), 40f)
            path.lineTo((width/2).toFloat(), (measuredHeight-25).toFloat())
            canvas?.drawPath(path, paint)
        }
        val dStartCircle = resources.getDrawable(R.drawable.ic_history_ellips, null)
        // Each circle drawable is 30 px tall, with one placed at the top edge and one at the
        // bottom edge.
        dStartCircle.setBounds(0,0, width, 30)
        if (canvas != null) dStartCircle.draw(canvas)
        val dEndCircle = resources.getDrawable(R.drawable.ic_history_ellips, null)
        dEndCircle.setBounds(0, measuredHeight-30, width, measuredHeight)
        if (canvas != null) dEndCircle.draw(canvas)
    }


}
