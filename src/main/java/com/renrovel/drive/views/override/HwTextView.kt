/*
 * Text view that loads an Inter font from its styled weight attribute. It reads the attributes and
 * applies the font twice, with identical results. Subclasses can call applyFont to pick a
 * different file.
 */
package com.renrovel.drive.views.override

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.base.AttributeIds

open class HwTextView : AppCompatTextView
{
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        var fontType = "Inter"

        // Obtain Attributes
        val a0 = context.getTheme().obtainStyledAttributes(
            attrs, AttributeIds.TEXT_VIEW,
            0, 0
        )
        var weight : String

        // Obtain Font Type
        a0.getInteger(0, 0)

        // Obtain Font Weight
        val w = a0.getInteger(1, 0)
        // An unset weight defaults to 0, giving Black; 3 gives Regular and anything outside 0..3
        // gives SemiBold.
        weight =
            when (w) {
                0 -> "Black"
                1 -> "Bold"
                2 -> "Medium"
                3 -> "Regular"
                else -> "SemiBold"
            }
        a0.recycle()

        // Apply It
        applyFont(fontType, weight)

        // Obtain Attributes
        val a1 = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.TEXT_VIEW, 0, 0)
        // The second pass repeats the same read and mapping, so the final typeface matches the
        // first.
        fontType = "Inter"
        a1.getInteger(0, 0)
        val weight2 =
            when (a1.getInteger(1, 0)) {
                0 -> "Black"
                1 -> "Bold"
                2 -> "Medium"
                3-> "Regular"
                else -> "SemiBold"
            };
        a1.recycle()

        // Apply It
        applyFont(fontType, weight2)
    }

    // Builds font/<type>-<weight>.ttf, so ("Inter", "Bold") gives font/Inter-Bold.ttf; a blank
    // type or weight falls back to Inter-Medium.
    fun applyFont(fontType: String, weight: String) {
        // Path
        var path = "font/$fontType-$weight.ttf"

        // If Font Type Or Weight Is Blank -> Use Inter Medium
        if (fontType.isBlank() || weight.isBlank())
            path = "font/Inter-Medium.ttf"

        // Create font from path
        val tf = Typeface.createFromAsset(context.assets, path)
        typeface = tf
    }
}
