/*
 * Fills the battery-optimization screenshot. The base description and response are bound first.
 * Then three fixed option labels get their text and a blur on their glyphs, and their rows are
 * faded to half opacity.
 */
package cells

import android.graphics.BlurMaskFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.renrovel.drive.R

class BlurPermissionHolder(parent: ViewGroup) :
    ScreenshotHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_battery_optimization_screenshot, parent, false)) {
    var allowWhileUsingText: TextView = itemView.findViewById(R.id.tv_screenshot_response_text_blur_1)
    var askEveryTimeText: TextView = itemView.findViewById(R.id.tv_screenshot_response_text_blur_2)
    var allowAllTimeText: TextView = itemView.findViewById(R.id.tv_screenshot_response_text_blur_3)


    override fun bindTexts(description: String, response: String) {
        super.bindTexts(description, response)
        allowWhileUsingText.text = "Allow only while using the app"
        askEveryTimeText.text = "Ask every time"
        allowAllTimeText.text = "Allow all the time"
        // The blur radius scales with text size: a 36px label gives a 12px radius, so larger text
        // blurs by the same proportion.
        val radius: Float = allowWhileUsingText.textSize / 3
        val filter1 = BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID)
        val filter2 = BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER)
        val filter3 = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)

        // All three labels share the NORMAL filter, which is set on each TextView's Paint and so
        // stays in place for later draws of that view.
        allowWhileUsingText.paint.maskFilter = filter3
        askEveryTimeText.paint.maskFilter = filter3
        allowAllTimeText.paint.maskFilter = filter3
        itemView.findViewById<LinearLayout>(R.id.ll_blur_1).alpha = 0.5F
        itemView.findViewById<LinearLayout>(R.id.ll_blur_2).alpha = 0.5F
        itemView.findViewById<LinearLayout>(R.id.ll_blur_3).alpha = 0.5F
    }

}
