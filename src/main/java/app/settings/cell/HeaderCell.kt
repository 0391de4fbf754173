/*
 * Inflates the header layout tagged HEADER. SettingCellFactory also falls back to this class for
 * unrecognised view types.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class HeaderCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_header,
            parent,
            false
        ),
        CellType.HEADER
    )
