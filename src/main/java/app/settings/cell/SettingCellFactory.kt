/*
 * Maps a RecyclerView view-type integer to a newly constructed holder. Each branch compares
 * viewType with one CellType's iType and builds the matching cell, some of them from the cells
 * package, and every result is returned as a SettingCellHolder. Codes with no branch, such as
 * COLOR_SELECTOR (24) or SEEKER (4), and any unknown integer fall through to a HeaderCell instead
 * of failing.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import cells.CarSelectorHolder
import cells.CastingModeHolder
import cells.DashboardEditorHolder
import cells.DebugScriptsHolder
import cells.DeviceStatusHolder
import cells.DisconnectDeviceHolder
import cells.HeaderInfoHolder
import cells.RedDotAccessoryHolder
import cells.SettingsFooterHolder

object SettingCellFactory {

    fun create(
        parent: ViewGroup,
        viewType: Int
    ): SettingCellHolder {
        // For example, viewType -2 matches SEPARATOR_MARGINED and builds ButtonCell(parent, 1), a
        // margined separator, while 32 matches BUTTON and builds ButtonCell(parent, 0), the car
        // selector layout tagged BUTTON.
        return when (viewType) {
            CellType.HEADER_INFO.iType -> HeaderInfoHolder(parent)
            CellType.HEADER.iType -> HeaderCell(parent)
            CellType.FOOTER.iType -> FooterCell(parent)
            CellType.SWITCH.iType -> SwitchCell(parent)
            // 0 selects the accessory layout in AccessoryOrSeparatorCell, and the SEPARATOR branch
            // below passes 1 for the full separator.
            CellType.ACCESSORY.iType -> AccessoryOrSeparatorCell(parent, 0)
            CellType.ACCESSORY_WITH_VALUE.iType -> ValueCell(parent)
            CellType.ACCESSORY_WITH_MID_VALUE.iType -> MidValueCell(parent)
            CellType.ACCESSORY_WITH_TWO_LINE_VALUE.iType -> TwoLineValueCell(parent)
            CellType.ACCESSORY_WITH_RED_DOT_ALERT.iType -> RedDotAlertCell(parent)
            CellType.ACCESSORY_WITH_RED_DOT_OR_DESCRIPTION.iType -> RedDotAccessoryHolder(parent)
            CellType.SEPARATOR.iType -> AccessoryOrSeparatorCell(parent, 1)
            CellType.SEPARATOR_MARGINED.iType -> ButtonCell(parent, 1)
            CellType.SEEKER_WITH_ICONS.iType -> SeekerWithIconsCell(parent)
            CellType.SEEKER_WITH_ICONS_AND_VALUE.iType -> SeekerWithIconsAndValueCell(parent)
            CellType.SEEKER_TWO_SIDED.iType -> SeekerTwoSidedCell(parent)
            CellType.SWITCH.iType -> SwitchCell(parent)
            CellType.SETTINGS_FOOTER.iType -> SettingsFooterHolder(parent)
            CellType.DEVICE_STATUS.iType -> DeviceStatusHolder(parent)
            CellType.DASHBOARD_EDITOR.iType -> DashboardEditorHolder(parent)
            CellType.OPTION_WITH_CHECKMARK.iType -> CheckmarkCell(parent)
            CellType.OPTION_WITH_CHECKMARK_AND_DESCRIPTION.iType -> CheckmarkDescriptionCell(parent)
            CellType.BUTTON.iType -> ButtonCell(parent, 0)
            CellType.CAR_SELECTOR.iType -> CarSelectorHolder(parent)
            CellType.DEBUG_SCRIPS.iType -> DebugScriptsHolder(parent)
            CellType.RED_COLOR_ACTION.iType -> DisconnectDeviceHolder(parent)
            CellType.CASTING_MODE.iType -> CastingModeHolder(parent)
            else -> HeaderCell(parent)
        }
    }
}
