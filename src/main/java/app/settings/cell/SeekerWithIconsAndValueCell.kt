/*
 * Inflates the seeker layout with icons and a value, tagged SEEKER_WITH_ICONS_AND_VALUE.
 * CellSeekBarListener reports its progress together with this cell.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class SeekerWithIconsAndValueCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_seeker_with_icons_and_value,
            parent,
            false
        ),
        CellType.SEEKER_WITH_ICONS_AND_VALUE
    )
