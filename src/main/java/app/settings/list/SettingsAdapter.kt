/*
 * Feeds a RecyclerView list of switch cells with divider cells between them, reading checked state
 * from an in-memory map. Even positions are switches and odd ones separators, so the row count
 * comes from the map's size.
 */
package app.settings.list

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.settings.cell.AccessoryOrSeparatorCell
import app.settings.cell.SettingCellHolder
import app.settings.cell.SettingCellHolder.CellType
import app.settings.cell.SwitchCell

class SettingsAdapter(context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val states = mutableMapOf<Any?, Boolean>()

    private val settings = SettingsContext(context).apply {
        this.context
        settingsProvider
    }

    /**
     * With n entries there are n switches and n - 1 separators, so 3 entries give 5 rows; maxOf
     * keeps an empty map at 0 instead of -1.
     */
    override fun getItemCount() = maxOf((states.size * 2) - 1, 0) // (*2) == there are separators

    // Even positions hold switches, odd positions the separators between them.
    override fun getItemViewType(position: Int): Int {
        return when (position % 2) {
            0 -> CellType.SWITCH.iType
            1 -> CellType.SEPARATOR.iType
            else -> CellType.SWITCH.iType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var cell: SettingCellHolder

        when (viewType) {
            CellType.SWITCH.iType -> {
                 cell = SwitchCell(parent).apply {
                     // Each switch cell gets a ColorClickListener holding both this adapter and
                     // the cell itself.
                     this.setSwitchOnClickListener(ColorClickListener(this@SettingsAdapter, this))
                 }
            }
            CellType.SEPARATOR.iType -> {
                cell = AccessoryOrSeparatorCell(parent, 1)
            }
            else -> {
                cell = AccessoryOrSeparatorCell(parent, 1)
            }
        }
        return cell
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates SettingCellHolder subclasses,
        // separators included.
        val settingCell = holder as SettingCellHolder
        // Every row reads the same null-keyed entry, so all cells share one state, unchecked when
        // the entry is absent.
        val buttonState = states[null] ?: false
        settingCell.setSwitchChecked(buttonState)
    }
}
