/*
 * Inflates the red-dot accessory layout tagged ACCESSORY_WITH_RED_DOT_ALERT, and all binding goes
 * through the base holder's setters.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class RedDotAlertCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_accessory_with_red_dot,
            parent,
            false
        ),
        CellType.ACCESSORY_WITH_RED_DOT_ALERT
    )
