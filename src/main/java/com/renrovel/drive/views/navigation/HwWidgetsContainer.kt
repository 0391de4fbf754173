/*
 * Reads the widget descriptions array and inflates the widgets container layout. It then looks up
 * three FrameLayout slots inside the inflated view.
 */
package com.renrovel.drive.views.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovel.drive.R

class HwWidgetsContainer(
    context: Context,
    attributeSet: AttributeSet?
): ConstraintLayout(context, attributeSet) {

    init {
        val widgetNames = context.resources.getStringArray(R.array.widgets_descriptions)

        // With attachToRoot true, the layout is added as a child of this container. The returned
        // view is this container, so the slots below are found within v.
        val v = LayoutInflater.from(context).inflate(R.layout.view_navigation_widgets_container, this, true)

        val fstWidget: FrameLayout = v.findViewById(R.id.fst_widget)
        val ndWidget: FrameLayout = v.findViewById(R.id.nd_widget)
        val rdWidget: FrameLayout = v.findViewById(R.id.rd_widget)
    }
}
