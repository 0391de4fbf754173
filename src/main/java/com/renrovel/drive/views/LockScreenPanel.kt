/*
 * Builds a location-permission panel whose text, action label and hint depend on PanelType. The
 * constructor inflates the layout into itself, binds the views, and fills in the strings. It then
 * wires the action button and shows the screenshot hint only for DECLINED. All setup runs once in
 * init; later changes to panelType have no way to re-render.
 */
package com.renrovel.drive.views

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.settings.list.ColorClickListener
import cells.LocationScreenshotHolder
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwTextView
import com.renrovel.drive.views.override.HwUntouchableConstraintLayout

/**
 * The constructor takes an Activity and a PanelType rather than the standard view constructors, so
 * this panel is created in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class LockScreenPanel(activity: Activity, private val panelType: PanelType): HwUntouchableConstraintLayout(activity) {

    private val messageView: HwTextView
    private val actionButton: HwButton
    private val screenshotHintContainer: FrameLayout
    var hasUserResponed = false

    init {
        LayoutInflater.from(activity).inflate(R.layout.view_lock_screen_panel, this, true)

        messageView = findViewById(R.id.tv_message)
        actionButton = findViewById(R.id.btn_action)
        screenshotHintContainer = findViewById(R.id.iv_settings_screenshot_hint)

        // DECLINED pairs the denied message with a retry label. Every other type, currently only
        // TOTALLY_DENIED, gets the settings message and a go-to-settings label.
        val (message, actionText) = if(panelType == PanelType.DECLINED) {
            activity.getString(R.string.guides_wizard_location_denied_desc_android) to activity.getString(
                R.string.common_button_retry
            )
        } else {
            activity.getString(R.string.error_access_location_disabled_desc_android_retry) to activity.getString(
                R.string.common_button_go_to_settings
            )
        }

        messageView.text = message
        actionButton.text = actionText

        // The same listener type is used for both panel types and is given this panel and the
        // activity.
        actionButton.setOnClickListener(
            ColorClickListener(
                view = this,
                activity = activity
            )
        )

        // For DECLINED, the hint holder gets its two texts bound before it is added as a child of
        // the now-visible container. Otherwise the container is GONE and takes no space.
        if(panelType == PanelType.DECLINED) {

            screenshotHintContainer.visibility = View.VISIBLE

            val holder = LocationScreenshotHolder(screenshotHintContainer)
            val descText = activity.getString(R.string.guides_wizard_location_alert_desc_android)
            val buttonText = activity.getString(R.string.guides_wizard_location_alert_button_when_in_use)

            holder.bindTexts(descText, buttonText)

            screenshotHintContainer.addView(holder)

        } else {
            screenshotHintContainer.visibility = View.GONE
        }

        actionButton.setTextColor(resources.getColor(R.color.secondaryColor))
    }

    enum class PanelType {
        DECLINED,
        TOTALLY_DENIED
    }
}
