/*
 * Adds a description text view to the checkmark option row, tagged
 * OPTION_WITH_CHECKMARK_AND_DESCRIPTION. It repeats CheckmarkCell's code instead of inheriting it,
 * so a change to one does not reach the other.
 */
package app.settings.cell

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class CheckmarkDescriptionCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_with_checkmark_and_description,
            parent,
            false
        ),
        CellType.OPTION_WITH_CHECKMARK_AND_DESCRIPTION
    ) {
    val checkmarkView = itemView.findViewById<ImageView>(R.id.iv_selected_option_checkmark)
    /**
     * This view is separate from the base valueView, so description text must be set on it
     * directly.
     */
    val descriptionView = itemView.findViewById<TextView>(R.id.tv_device_setting_cell_description)

    fun setCheckmarkVisible(visible: Boolean) {
        checkmarkView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
