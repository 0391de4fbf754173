/*
 * Wheel picker that can be frozen; it always reports touches as handled, so parent views never
 * receive them.
 */
package com.renrovel.drive.views.override

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import wheel.WheelPicker

class ReadOnlyWheelPicker : WheelPicker {
    /**
     * While true, touches never reach WheelPicker, so the wheel cannot be dragged.
     */
    var readOnly: Boolean = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    {

    }

    override fun onTouchEvent(ev: MotionEvent?)
        : Boolean
    {
        // The event is always consumed; the picker only handles it when not read-only
        if ( !readOnly ) super.onTouchEvent(ev)
        return true
    }

}
