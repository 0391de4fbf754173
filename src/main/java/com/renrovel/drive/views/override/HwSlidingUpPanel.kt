/*
 * Sliding-up panel whose touch override passes every event, and its result, straight to the
 * SlideUpPanel base class.
 */
package com.renrovel.drive.views.override

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import panel.SlideUpPanel

class HwSlidingUpPanel(context: Context?, attrs: AttributeSet?) : SlideUpPanel(context, attrs)
{

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return super.onTouchEvent(ev);
    }

}
