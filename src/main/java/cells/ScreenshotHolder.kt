/*
 * Wraps an inflated screenshot layout in a FrameLayout and fills its description and response
 * texts; subclasses inflate their own layouts and extend bindTexts.
 */
package cells

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.renrovel.drive.R

abstract class ScreenshotHolder(itemView: View) : FrameLayout(itemView.context) {
    var itemView: View = itemView
    var permissionDescription: TextView = itemView.findViewById(R.id.tv_screenshot_permission_description)
    /**
     * Nullable because a layout may lack this view; bindTexts then skips the response text.
     */
    var responseText: TextView? = itemView.findViewById(R.id.tv_screenshot_response_text)

    init {
        addView(this.itemView)
    }
    open fun bindTexts(description: String, response: String) {
        permissionDescription.text = description
        responseText?.text = response
    }
}
