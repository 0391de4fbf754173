/*
 * Inflates the seeker-with-icons layout tagged SEEKER_WITH_ICONS, with the seek bar and icons
 * bound through the base holder.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class SeekerWithIconsCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_seeker_with_icons,
            parent,
            false
        ),
        CellType.SEEKER_WITH_ICONS
    )
