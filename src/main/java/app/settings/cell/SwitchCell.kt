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
    /** Property forms of the switch state, as the dashboard list sets them. */
    var switchEnabled: Boolean
        get() = switchView?.isEnabled ?: false
        @JvmName("switchEnabledValue") set(value) = setSwitchEnabled(value)

    var isChecked: Boolean
        get() = switchView?.isChecked ?: false
        set(value) = setSwitchChecked(value)

    fun setSwitchOnClickListener(listener: View.OnClickListener?) {
        switchView?.setOnClickListener(listener)
    }
}
