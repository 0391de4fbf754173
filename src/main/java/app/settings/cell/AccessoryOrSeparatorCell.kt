/*
 * Covers two row kinds with one class. separatorType 1 inflates the full separator layout tagged
 * SEPARATOR, and any other value inflates the accessory layout tagged ACCESSORY.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class AccessoryOrSeparatorCell(
    parent: ViewGroup,
    separatorType: Int
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            (if (separatorType == 1) R.layout.vh_setting_cell_separator_full else R.layout.vh_setting_cell_accessory),
                parent,
            false
        ),
        (if (separatorType == 1) CellType.SEPARATOR else CellType.ACCESSORY)
    )
