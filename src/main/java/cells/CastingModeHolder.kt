/*
 * Settings cell for the casting-mode layout that exposes its extra-content container and its
 * instruction text view for callers to fill or toggle.
 */
package cells

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

class CastingModeHolder(group: ViewGroup) : SettingCellHolder(
    LayoutInflater.from(group.context).inflate(
        R.layout.vh_setting_cell_accessory_valued_mirroring_mode,
        group,
        false
    ),
    SettingCellHolder.CellType.CASTING_MODE
) {
    /**
     * Non-null type, so construction throws if the layout lacks this id.
     */
    var extraContentContainer: ConstraintLayout =
        itemView.findViewById(R.id.cl_extra_content_container)
    var castingInstruction: HwTextView = itemView.findViewById(R.id.hwtv_casting_instuction)

}
