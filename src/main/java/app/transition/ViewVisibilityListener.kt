/*
 * Shows the target only while the selected color string equals tag; otherwise it is INVISIBLE, so
 * it keeps its layout space.
 */
package app.transition

import android.view.View
import com.renrovel.drive.views.override.HwColorTable

class ViewVisibilityListener(private val tag : String, private val target : View) : HwColorTable.ColorSelectListener {
    override fun onColorSelected(color: String) {
        if (tag != color) {
            target.visibility = View.INVISIBLE
        } else {
            target.visibility = View.VISIBLE
        }
    }
}
