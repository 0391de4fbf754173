/*
 * Settings cell that inflates the red-dot-or-description accessory layout with its matching cell
 * type; all behavior comes from SettingCellHolder.
 */
package cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R

class RedDotAccessoryHolder(group: ViewGroup) : SettingCellHolder(
    LayoutInflater.from(group.context).inflate(
        R.layout.vh_accessory_red_dot_or_desription,
        group,
        false
    ), SettingCellHolder.CellType.ACCESSORY_WITH_RED_DOT_OR_DESCRIPTION
)
