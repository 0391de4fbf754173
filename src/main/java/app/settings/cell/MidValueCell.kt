/*
 * Inflates the mid-valued accessory layout tagged ACCESSORY_WITH_MID_VALUE and adds a midValue
 * text view.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

class MidValueCell(
    parent: ViewGroup
) : SettingCellHolder(
    CellViewFactory.inflate(
        parent,
        R.layout.vh_setting_cell_accessory_with_mid_valued,
        parent,
        false
    ),
    CellType.ACCESSORY_WITH_MID_VALUE
) {
    /**
     * Unlike the base fields, this is declared non-null, so the layout must contain this id for
     * construction to succeed.
     */
    val midValue: HwTextView = itemView.findViewById(R.id.tv_device_setting_cell_mid_value)
}
