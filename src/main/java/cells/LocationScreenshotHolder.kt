/*
 * Fills the location screenshot: after the base texts are bound, two labels get localized allow
 * and skip button text and are drawn through one shared blur mask.
 */
package cells

import android.graphics.BlurMaskFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.renrovel.drive.R

class LocationScreenshotHolder(parent: ViewGroup) :
    ScreenshotHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_location_screenshot, parent, false)) {
    var allowLocationText: TextView = itemView.findViewById(R.id.tv_screenshot_response_text_blur_1)
    var skipText: TextView = itemView.findViewById(R.id.tv_screenshot_response_text_blur_2)

    override fun bindTexts(description: String, response: String) {
        super.bindTexts(description, response)
        allowLocationText.text = context.resources.getString(R.string.guides_wizard_location_alert_button_allow_whileusing_ios)
        skipText.text = context.resources.getString(R.string.common_button_skip)
        // The radius is a third of the allow label's text size and is applied unchanged to
        // skipText, whatever skipText's own size is.
        val radius: Float = allowLocationText.textSize / 3
        val filter1 = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
        allowLocationText.paint.maskFilter = filter1
        skipText.paint.maskFilter = filter1
    }

}
