/*
 * Fills the BLE-calls screenshot: after the base texts are bound, a single label gets the
 * localized No button text and a blur on its glyphs.
 */
package cells

import android.graphics.BlurMaskFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.renrovel.drive.R

class BleCallsScreenshotHolder(parent: ViewGroup) :
    ScreenshotHolder (LayoutInflater.from(parent.context).inflate(R.layout.vh_ble_calls_screenshot, parent, false)) {
    var bleCallsBlurText: TextView = itemView.findViewById(R.id.tv_screenshot_blecalls_blur_text)
    override fun bindTexts(description: String, response: String) {
        super.bindTexts(description, response)
        val get = context.resources.getString(R.string.common_button_no)
        bleCallsBlurText.text = get
        // The radius is a third of the text size in pixels, so 42px text gives a 14px blur.
        val radius: Float = bleCallsBlurText.textSize / 3
        val filter1 = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
        bleCallsBlurText.paint.maskFilter = filter1

    }
}
