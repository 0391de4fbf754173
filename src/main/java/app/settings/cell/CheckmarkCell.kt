/*
 * Inflates the option-with-checkmark layout tagged OPTION_WITH_CHECKMARK and adds a way to show or
 * hide the selection checkmark.
 */
package app.settings.cell

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class CheckmarkCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_with_checkmark,
            parent,
            false
        ),
        CellType.OPTION_WITH_CHECKMARK
    ) {
    val checkmarkView = itemView.findViewById<ImageView>(R.id.iv_selected_option_checkmark)

    /**
     * Uses GONE rather than INVISIBLE, so an unselected option's checkmark takes no space in the
     * row.
     */
    fun setCheckmarkVisible(visible: Boolean) {
        checkmarkView.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
