/*
 * Inflates the routing result layout straight into this ConstraintLayout, attached as its
 * children, when the view is constructed.
 */
package com.renrovel.drive.views.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovel.drive.R

class HwRoutingWidgetsPanel(
    context: Context,
    attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {

    init {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.view_routing_resul_info, this, true)

        // These three value views are held only as locals inside init, so any code that sets their
        // text must look them up again by id.
        val tvFirstValue: TextView = v.findViewById(R.id.tv_first_value)
        val tvSecondValue: TextView = v.findViewById(R.id.tv_second_value)
        val tvThirdValue: TextView = v.findViewById(R.id.tv_third_value)
    }
}
