/*
 * Text view drawn in the bundled Renrovel font asset; the init block sets it, then the constructor
 * body loads and sets the same file again.
 */
package com.renrovel.drive.views.override

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RenrovelFontTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val tf = Typeface.createFromAsset(context.assets, "font/Renrovel.ttf");
        typeface = tf
    }

    init {
        val tf = Typeface.createFromAsset(context.assets, "font/Renrovel.ttf");
        typeface = tf
    }

}
