/*
 * Covers two row kinds. separatorType 1 inflates the margined separator layout tagged
 * SEPARATOR_MARGINED, and any other value inflates the car selector layout tagged BUTTON.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class ButtonCell(
    parent: ViewGroup,
    separatorType: Int
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            if (separatorType == 1) R.layout.vh_setting_cell_separator_margined else R.layout.vh_setting_cell_car_selector,
            parent,
            false
        ),
        if (separatorType == 1) CellType.SEPARATOR_MARGINED else CellType.BUTTON
    )
