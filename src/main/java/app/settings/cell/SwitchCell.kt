/*
 * Inflates the switch row layout tagged SWITCH and adds enable and click wiring for the switch on
 * top of the base setSwitchChecked.
 */
package app.settings.cell

import android.view.View
import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class SwitchCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_setting_cell_switch,
            parent,
            false
        ),
        CellType.SWITCH
    ) {

    fun setSwitchEnabled(enabled: Boolean) {
        switchView?.isEnabled = enabled
    }

    /**
     * A click listener fires only on user taps, so setSwitchChecked from code does not trigger it;
     * passing null removes it.
     */
    fun setSwitchOnClickListener(listener: View.OnClickListener?) {
        switchView?.setOnClickListener(listener)
    }
}
