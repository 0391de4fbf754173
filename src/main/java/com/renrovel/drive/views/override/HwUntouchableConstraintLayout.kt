/*
 * A constraint layout that consumes every touch, so an overlay built on it blocks what lies
 * beneath.
 */
package com.renrovel.drive.views.override

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

open class HwUntouchableConstraintLayout(context: Context) : ConstraintLayout(context) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = true
}
