/*
 * Inflates the two-line accessory layout tagged ACCESSORY_WITH_TWO_LINE_VALUE. The base holder's
 * valueView binds the tv_device_setting_cell_value_description id, so setValue writes into that
 * description view, not into tv_device_setting_cell_value.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

class TwoLineValueCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_accessory_with_two_line_value,
            parent,
            false
        ),
        CellType.ACCESSORY_WITH_TWO_LINE_VALUE
    ) {
    init {
        val valueDescriptionTextView = itemView.findViewById<HwTextView>(R.id.tv_device_setting_cell_value_description)
        val valueTextView = itemView.findViewById<HwTextView>(R.id.tv_device_setting_cell_value)
        val titleTextView = itemView.findViewById<HwTextView>(R.id.tv_device_setting_cell_title)
    }
}
