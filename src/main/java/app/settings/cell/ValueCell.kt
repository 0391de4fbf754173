/*
 * Inflates the valued accessory layout tagged ACCESSORY_WITH_VALUE and relies entirely on the base
 * holder's title and value setters.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class ValueCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_accessory_valued,
            parent,
            false
        ),
        CellType.ACCESSORY_WITH_VALUE
    )
