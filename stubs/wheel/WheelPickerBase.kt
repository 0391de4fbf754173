/*
 * Stand-in for the third-party wheel picker view (package `wheel`), which no registry serves: a
 * vertical wheel of items drawn as text. Dragging moves the wheel; on release it settles on the
 * nearest item and reports it. Only the members the app calls are here: data, selected position,
 * item alignment and the two listeners.
 */
package wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

open class WheelPickerBase(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    fun interface OnItemSelectedListener {
        fun onPickerItemSelected(picker: WheelPickerBase?, data: Any?, position: Int)
    }

    interface OnWheelChangeListener {
        fun onWheelScrolled(offset: Int)
        fun onWheelSelected(position: Int)
        fun onWheelScrollStateChanged(state: Int)
    }

    private val density = resources.displayMetrics.density
    private val itemHeight = 40 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 20 * density }

    private var data: List<*> = emptyList<Any>()
    private var itemAlign = ALIGN_CENTER
    private var itemSelectedListener: OnItemSelectedListener? = null
    private var wheelChangeListener: OnWheelChangeListener? = null

    /** Index of the item in the middle of the wheel. */
    var currentItemPosition = 0
        private set

    /** Pixels the wheel is dragged away from the current item (positive: towards later items). */
    private var dragOffset = 0f
    private var lastY = 0f

    fun setData(data: List<*>) {
        this.data = data
        currentItemPosition = currentItemPosition.coerceIn(0, (data.size - 1).coerceAtLeast(0))
        invalidate()
    }

    fun getData(): List<*> = data

    fun setSelectedItemPosition(position: Int, animated: Boolean) {
        currentItemPosition = position.coerceIn(0, (data.size - 1).coerceAtLeast(0))
        dragOffset = 0f
        invalidate()
    }

    fun setItemAlign(align: Int) {
        itemAlign = align
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        itemSelectedListener = listener
    }

    fun setOnWheelChangeListener(listener: OnWheelChangeListener?) {
        wheelChangeListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize((96 * density).roundToInt(), widthMeasureSpec)
        val height = resolveSize((itemHeight * VISIBLE_ITEMS).roundToInt(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        for (index in data.indices) {
            val y = centerY + (index - currentItemPosition) * itemHeight - dragOffset
            if (y < -itemHeight || y > height + itemHeight) continue
            val text = data[index].toString()
            paint.color = if (index == currentItemPosition && dragOffset == 0f) Color.WHITE else Color.GRAY
            val x = when (itemAlign) {
                ALIGN_LEFT -> paddingLeft.toFloat()
                ALIGN_RIGHT -> width - paddingRight - paint.measureText(text)
                else -> (width - paint.measureText(text)) / 2f
            }
            canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null || data.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
                wheelChangeListener?.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING)
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset += lastY - event.y
                lastY = event.y
                wheelChangeListener?.onWheelScrolled(dragOffset.roundToInt())
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragOffset += lastY - event.y
                val position = (currentItemPosition + (dragOffset / itemHeight).roundToInt()).coerceIn(0, data.size - 1)
                currentItemPosition = position
                dragOffset = 0f
                invalidate()
                wheelChangeListener?.onWheelScrollStateChanged(SCROLL_STATE_IDLE)
                wheelChangeListener?.onWheelSelected(position)
                itemSelectedListener?.onPickerItemSelected(this, data[position], position)
            }
        }
        return true
    }

    companion object {
        const val ALIGN_CENTER = 0
        const val ALIGN_LEFT = 1
        const val ALIGN_RIGHT = 2
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SCROLLING = 2
        private const val VISIBLE_ITEMS = 5
    }
}
