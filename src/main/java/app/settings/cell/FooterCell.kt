/*
 * Inflates the footer layout tagged FOOTER and adds nothing beyond the base holder's view lookups.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class FooterCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_footer,
            parent,
            false
        ),
        CellType.FOOTER
    )
