/*
 * Inflates a dashboard layout into this ConstraintLayout and binds six image slots: a bottom row
 * and a top row, each with left, center and right. Callers fill the slots through the public
 * fields. The fields are lateinit, but all are assigned during construction, so they are ready as
 * soon as the view exists. Both center slots are drawn 1.2 times larger than the side slots.
 */
package com.renrovel.drive.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovel.drive.R

/**
 * Small screen preview for HUD device preview.
 */
class HwDeviceDashboardPreView(context: Context, attributeSet: AttributeSet?): ConstraintLayout(context, attributeSet) {

    lateinit var leftWidget: ImageView
    lateinit var centerWidget: ImageView
    lateinit var rightWidget: ImageView

    lateinit var leftWidgetTop: ImageView
    lateinit var centerWidgetTop: ImageView
    lateinit var rightWidgetTop: ImageView

    init {

        // With attachToRoot set to true, the layout's children become children of this view, so
        // the findViewById calls below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_device_dashboard_preview, this, true).also {


            leftWidget   = findViewById<View>(R.id.iv_dashboard_left_widget)   as ImageView
            centerWidget = (findViewById<View>(R.id.iv_dashboard_center_widget) as ImageView).also {
                it.scaleX =  1.2f
                it.scaleY =  1.2f
            }
            rightWidget  = findViewById<View>(R.id.iv_dashboard_right_widget)  as ImageView

            leftWidgetTop   = findViewById<View>(R.id.iv_dashboard_left_widget_top)   as ImageView
            centerWidgetTop = (findViewById<View>(R.id.iv_dashboard_center_widget_top) as ImageView).also {
                it.scaleX =  1.2f
                it.scaleY =  1.2f
            }
            rightWidgetTop  = findViewById<View>(R.id.iv_dashboard_right_widget_top)  as ImageView
        }
    }
}
