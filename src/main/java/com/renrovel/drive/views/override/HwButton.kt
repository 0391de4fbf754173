/*
 * Button that picks an Inter font file from its styled weight attribute and turns off all-caps
 * text.
 */
package com.renrovel.drive.views.override

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.base.AttributeIds

class HwButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    init {
        val themeAttrs = AttributeIds.BUTTON

        var fontType = "Inter"
        var weight = "SemiBold"

        val a0 = context.theme.obtainStyledAttributes(
            attrs, themeAttrs,
            0, 0
        )
        // Obtain Font Type
        a0.getInteger(0, 0)
        // Obtain Font Weight
        val w = a0.getInteger(1, 0)
        // Index 1 of the attribute array gives the weight; when unset it falls to 0, which means
        // Black, and values beyond 3 give SemiBold. For example, 2 yields font/Inter-Medium.ttf.
        weight = when (w.toInt()) {
            0 -> "Black"
            1 -> "Bold"
            2 -> "Medium"
            3 -> "Regular"
           else -> "SemiBold"
        }
        a0.recycle()

        // Apply Font Type
        fontType = "Inter"
        // The family stays Inter whatever index 0 holds, so only the weight changes the file name.
        var path = "font/$fontType-$weight.ttf"

        // If Font Type Or Weight Is Blank -> Use Inter Medium
        if (fontType.isBlank() || weight.isBlank()) {
            path = "font/Inter-Medium.ttf"
        }

        // Create font from path
        val tf = Typeface.createFromAsset(this.context.assets, path)
        typeface = tf
        // Keeps the label's casing as written instead of the button style's caps.
        isAllCaps = false
    }

}
