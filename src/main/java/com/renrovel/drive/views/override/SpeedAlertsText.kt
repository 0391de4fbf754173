/*
 * Regular-weight Inter text view that shows a speed alert as a plus sign, a whole number and a
 * suffix.
 */
package com.renrovel.drive.views.override

import android.content.Context
import android.util.AttributeSet

class SpeedAlertsText : HwTextView
{
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        // Set Font
        applyFont("Inter", "Regular")

    }

    var value : Float = 0f

    // valueText must parse as a float or toFloat throws. For example, "12.7" stores 12.7 and shows
    // "+ 12 " followed by value.
    fun showSpeedAlert(valueText : CharSequence? = null, value : String?, animate: Boolean?)
    {
        // Apply Value
        if (valueText != null) this.value = valueText.toString().toFloat()
        text = "+ " + this.value.toInt() + " " + value
    }
}
