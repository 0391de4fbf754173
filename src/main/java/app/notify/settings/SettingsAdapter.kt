/*
 * Drives a settings list in a RecyclerView, where each row is backed by a MenuItem held in a
 * DeviceDashboardPresenter's sections. The adapter flattens the presenter's sections into adapter
 * positions and reads each row's view type from its menu item. It binds every cell type from
 * presenter preferences and controller state, attaching click and slider listeners that report
 * back to the presenter. Attaching to a RecyclerView links presenter, controller and adapter, and
 * detaching disposes the presenter. The presenter calls back through SettingsView, and the adapter
 * either refreshes the list (deferring that while a scroll is in progress) or forwards the event
 * to the optional SettingsListener.
 */
package app.notify.settings

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView
import analytics.TrackingDispatcher
import app.background.DemoScenarioState
import app.clicks.ClickDispatcher
import app.hud.integration.HudSettingsSync
import app.menu.sections.SectionCell
import app.menu.sections.SectionModel
import app.menu.sections.SectionProvider
import app.prefs.SettingsStore
import app.settings.cell.CellSeekBarListener
import app.settings.cell.RangeChangeListener
import app.settings.cell.RangeSliderCallback
import app.settings.cell.SeekBarProgressListener
import app.settings.cell.SeekerTwoSidedCell
import app.settings.cell.SeekerWithIconsAndValueCell
import app.settings.cell.SettingCellFactory
import app.settings.cell.SettingCellHolder
import app.settings.cell.SwitchCell
import app.settings.cell.ValueCell
import app.settings.list.ColorClickListener
import app.update.ota.OtaUpdateManager
import cells.DashboardEditorHolder
import cells.DeviceStatusHolder
import cells.HeaderInfoHolder
import com.renrovel.drive.R
import com.renrovel.drive.models.dashboard.getCentralWidgetIcon
import com.renrovel.drive.models.dashboard.getCentralWidgetTopIcon
import com.renrovel.drive.models.dashboard.getSideWidgetIcon
import com.renrovel.drive.models.dashboard.getSideWidgetTopIcon
import com.renrovel.drive.views.override.HwColorTable
import io.realm.Realm

/**
 * The listener may be null or replaced at any time; every event forwarded to it is dropped while
 * it is null.
 */
class SettingsAdapter(
    context: Context,
    hudSync: HudSettingsSync,
    otaManager: OtaUpdateManager,
    settingsStore: SettingsStore,
    trackingDispatcher: TrackingDispatcher,
    realm: Realm,
    var listener: SettingsListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SettingsView, SectionProvider {

    /**
     * Receives the events the adapter relays from the presenter; onClosed is reached through
     * notifyClosed, the rest through the SettingsView methods of the same name.
     */
    interface SettingsListener {
        fun onSettingsChanged()
        fun onClosed()
        fun onAction()
        fun onDismiss()
        fun onReset()
        fun onMessage(message: String)
        fun onNavigate()
    }

    /**
     * Built from the constructor's dependencies; every bind reads its sections, preferences,
     * context and controller afresh, so it is the only source of row data.
     */
    val dataSource = DeviceDashboardPresenter(context, hudSync, otaManager, settingsStore, trackingDispatcher, realm)

    /**
     * Last scroll state reported by scrollListener; onPendingScroll compares it against idle to
     * decide whether to refresh now.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    /**
     * Holds a requested position while a scroll is running and -1 when nothing is waiting; only
     * whether it is above -1 matters, and the position itself never targets a single row.
     */
    private var pendingPosition = -1
    /**
     * When scrolling stops and a refresh was deferred, runs one full refresh and clears the
     * marker, so several requests during one scroll collapse into a single refresh.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollState = newState
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingPosition > -1) {
                notifyDataSetChanged()
                pendingPosition = -1
            }
        }
    }

    /**
     * Rebinds every row from the presenter's current state.
     */
    override fun resetScroll() {
        notifyDataSetChanged()
    }

    /**
     * Rows with no cell or payload get type 0, as do titles that are not integers; for example, a
     * first sub-menu title of "7" gives type 7, which onCreateViewHolder hands to
     * SettingCellFactory.
     */
    override fun getItemViewType(position: Int): Int {
        val menuItem = (dataSource.getCellAt(position)?.getPayload() ?: return 0) as MenuItem

        // The view type is stored as the title of the first sub-menu item
        return menuItem.subMenu.getItem(0).title.toString().toIntOrNull() ?: 0
    }

    override fun getItemCount(): Int {
        // The total is the sum of section sizes, so adapter positions run through the sections in
        // order with no separator rows.
        return dataSource.sections.sumBy { section -> section.size() }
    }

    override fun getCell(position: Int): SectionCell? {
        return dataSource.getCellAt(position)
    }

    override fun getSection(position: Int): SectionModel? {
        // Tracks the first position of each section; with sizes 3 and 4, position 5 fails 5 < 3,
        // lastPosition becomes 3, and then 5 < 7 returns the second section. Positions at or past
        // the total return null.
        var lastPosition = 0
        dataSource.sections.forEach { section ->
            if (position < (lastPosition + section.size())) {
                return section
            } else {
                lastPosition += section.size()
            }
        }
        return null
    }

    /**
     * Every bind sets the title from the menu item and then dispatches on the holder's cell type;
     * all values are read fresh from the presenter, so refreshing the adapter is how state changes
     * become visible.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val settingHolder = holder as SettingCellHolder
        val item = dataSource.getCellAt(position)
        val menuItem = item?.getPayload() as MenuItem

        val title = menuItem.title.toString()
        settingHolder.setTitle(title)
        when (settingHolder.cellType) {
            SettingCellHolder.CellType.SWITCH -> {
                val holder = settingHolder as SwitchCell
                // Reset to enabled on every bind because holders are recycled; only the
                // notification branch below may disable it.
                holder.switchEnabled = true
                // Two switches are matched by menu id and pass fixed codes to
                // SettingsClickListener, 1 for minimized widgets and 0 for HUD brightness; every
                // other switch is treated as a notification toggle keyed by its title.
                when (menuItem.itemId) {
                    R.id.widgets_section_mini_ui_cell -> {
                        holder.setTitle(dataSource.context.getString(R.string.settings_menu_item_minimize_widgets))
                        holder.isChecked = dataSource.preferences.isMiniUi()
                        holder.setSwitchOnClickListener(SettingsClickListener(dataSource, 1))
                    }
                    R.id.widgets_auto_hud_brightness -> {
                        holder.isChecked = dataSource.preferences.isBrightnessEnabled()
                        holder.setSwitchOnClickListener(SettingsClickListener(dataSource, 0))
                    }
                    else -> {
                        holder.isChecked = dataSource.isNotificationEnabled(title)

                        // A notification switch is usable only while the "all" notifications row
                        // is on; the "all" row itself always stays usable.
                        val allString = dataSource.context.getString(R.string.settings_notifications_cell_all)
                        if (title != allString) {
                            holder.switchEnabled = dataSource.isNotificationEnabled(allString)
                        } else {
                            holder.switchEnabled = true
                        }

                        holder.setSwitchOnClickListener(ActionClickListener(dataSource, holder, position))
                    }
                }
            }
            SettingCellHolder.CellType.SEEKER_TWO_SIDED -> {
                val holder = settingHolder as SeekerTwoSidedCell
                // Only one control is shown at a time: when isBrightnessEnabled is true, the
                // single seek bar shows the manual value; otherwise the range slider shows the
                // night and day values.
                if (!dataSource.preferences.isBrightnessEnabled()) {
                    holder.seekBar?.visibility = View.INVISIBLE
                    holder.rangeSlider?.visibility = View.VISIBLE
                } else {
                    holder.seekBar?.visibility = View.VISIBLE
                    holder.rangeSlider?.visibility = View.INVISIBLE
                }

                if (dataSource.preferences.isBrightnessEnabled()) {
                    // Maps the stored value onto a 0-100 percentage above minBrightness; with
                    // minBrightness 55 and a stored 155, (155 - 55) / 200 * 100 gives progress 50.
                    // The float division keeps the fraction until toInt truncates it.
                    val value = ((dataSource.preferences.manBrightnessValue - dataSource.minBrightness)
                        / (255 - dataSource.minBrightness).toFloat()) * 100
                    holder.seekBar?.progress = value.toInt()
                } else {
                    // When nothing is saved, the night end defaults to 50 and the day end to 255.
                    val minValue = (dataSource.preferences.prefs.getInt("NIGHT_BRIGHTNESS_VALUE", 50)).toFloat()
                    val maxValue = (dataSource.preferences.prefs.getInt("DAY_BRIGHTNESS_VALUE", 255)).toFloat()
                    holder.rangeSlider?.setValues(minValue, maxValue)
                }

                // One BrightnessChangeListener is shared by both controls, so either control
                // reports through the same presenter path; listeners are attached to both even
                // though one of them is hidden.
                val listener = BrightnessChangeListener(dataSource)
                holder.rangeSlider?.clearOnChangeListeners()
                holder.rangeSlider?.clearOnSliderTouchListeners()
                holder.rangeSlider?.addOnChangeListener(RangeChangeListener(holder))
                holder.rangeSlider?.addOnSliderTouchListener(RangeSliderCallback(holder, listener))
                holder.seekBar?.setOnSeekBarChangeListener(SeekBarProgressListener(holder, listener))
            }
            SettingCellHolder.CellType.SEEKER_WITH_ICONS_AND_VALUE -> {
                val holder = settingHolder as SeekerWithIconsAndValueCell
                holder.setIcons(R.drawable.ic_message_one_line, R.drawable.ic_message_many_line)
                // The line count is stored in steps of three: 3 gives progress 0, 6 gives 1, and
                // 12 gives 3, the maximum set just below.
                val progress = (dataSource.preferences.messageLinesCount / 3) - 1
                holder.itemView.findViewById<AppCompatSeekBar>(R.id.seek_value).progress = progress
                holder.itemView.findViewById<AppCompatSeekBar>(R.id.seek_value).max = 3
                // The label shows the raw stored count, not the slider step.
                holder.setValue(dataSource.preferences.messageLinesCount.toString())
                val listener = MessageLinesCountListener(dataSource, holder)
                holder.itemView.findViewById<AppCompatSeekBar>(R.id.seek_value).setOnSeekBarChangeListener(CellSeekBarListener(listener, holder))
            }
            SettingCellHolder.CellType.ACCESSORY_WITH_VALUE -> {
                val holder = settingHolder as ValueCell
                // Only the notification exposure row gets a value and a click handler; other value
                // rows are bound with just their title.
                if (title == dataSource.context.resources.getString(R.string.settings_menu_item_notifications_exposure)) {
                    // For a stored 5, this reads 5 followed by the localized seconds unit.
                    holder.setValue("${dataSource.preferences.notificationTime} ${dataSource.context.getString(R.string.common_units_time_seconds)}")
                    val listener = SettingsClickListener(dataSource, 2)
                    holder.itemView.setOnClickListener(listener)
                }
            }
            SettingCellHolder.CellType.DEVICE_STATUS -> {
                val holder = settingHolder as DeviceStatusHolder
                val listener = SettingsClickListener(dataSource, 3)
                holder.settingsButton.setOnClickListener(ColorClickListener(listener, holder))
                // Update info is shown whenever the repository has a target version.
                holder.updateInfoView.visibility = if (dataSource.repository.targetVersion != null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Inserts a space before an opening parenthesis, so "X(Y)" is shown as "X (Y)"; a
                // null or empty label leaves the status text empty.
                val deviceLabel = dataSource.settingsController.getDeviceLabel()?.replace("(", " (")
                val status = if (!deviceLabel.isNullOrEmpty()) {
                    // The OBD message needs both a connection and a true hotspot value; otherwise
                    // the connected or not-connected message is used. Each message has "%@"
                    // replaced by the label, and the OBD one adds a line break after it.
                    val isObd = dataSource.settingsController.connected && dataSource.settingsController.hotspotData.value == true
                    when {
                        isObd -> {
                            dataSource.context.getString(R.string.settings_label_obd_connected).replace("%@", "$deviceLabel\n")
                        }
                        dataSource.settingsController.connected -> {
                            dataSource.context.getString(R.string.settings_label_drive_connected).replace("%@", deviceLabel)
                        }
                        else -> {
                            dataSource.context.getString(R.string.settings_label_drive_not_connected).replace("%@", deviceLabel)
                        }
                    }
                } else {
                    ""
                }

                // Null results count as false; the OBD icon needs both flags, while the checkmark
                // needs only the connection.
                val hudConnected = dataSource.settingsController.connectedData.value ?: false
                val hotspotEnabled = dataSource.settingsController.hotspotData.value ?: false
                holder.statusText.text = status
                holder.obdConnectIcon.visibility = if (hudConnected && hotspotEnabled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                holder.connectCheckmark.visibility = if (hudConnected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            SettingCellHolder.CellType.DASHBOARD_EDITOR -> {
                val holder = settingHolder as DashboardEditorHolder
                // The dashboard kind comes from the second sub-menu item's title: the free-ride
                // title selects the no-route key, and anything else selects the navigation key.
                // The hotspot value picks which variant of each key is read.
                val title = menuItem.subMenu.getItem(1).title.toString()
                var dashId: String? = null
                if (dataSource.settingsController.hotspotData.value == true) {
                    if (dataSource.context.getString(R.string.settings_menu_item_title_hud_views_freeride) == title) {
                        dashId = dataSource.appSettings.getNoRouteStateWidgetKey(true)
                    } else {
                        dashId = dataSource.appSettings.getNavigationStateWidgetKey(true)
                    }
                } else {
                    if (dataSource.context.getString(R.string.settings_menu_item_title_hud_views_freeride) == title) {
                        dashId = dataSource.appSettings.getNoRouteStateWidgetKey(false)
                    } else {
                        dashId = dataSource.appSettings.getNavigationStateWidgetKey(false)
                    }
                }

                // A missing key, or a dashboard not found in Realm, leaves the preview unbound,
                // but the click listener below is still set.
                val dashboard = if (dashId != null) {
                    DemoScenarioState.DashboardFinder.findDashboardById(dashId, this.dataSource.realm)
                } else {
                    null
                }

                if (dashId != null && dashboard != null) {
                    holder.sectionTitle = dashId
                    holder.sectionHeader.text = title

                    val ctx = holder.dashboardPreview.context
                    // Widget icons depend on the speed unit type, with type 0 passed as true to
                    // each icon lookup.
                    holder.dashboardPreview.leftWidget.setImageResource(
                        dashboard.leftWidget.getSideWidgetIcon(
                            SettingsStore(ctx).getSpeedUnitType() == 0
                        )
                    )
                    holder.dashboardPreview.centerWidget.setImageResource(
                        dashboard.centerWidget.getCentralWidgetIcon(
                            SettingsStore(ctx).getSpeedUnitType() == 0
                        )
                    )
                    holder.dashboardPreview.rightWidget.setImageResource(
                        dashboard.rightWidget.getSideWidgetIcon(
                            SettingsStore(ctx).getSpeedUnitType() == 0
                        )
                    )

                    // Top icons are cleared first so a recycled holder never keeps another
                    // dashboard's overlay; each is set again only if its lookup returns something
                    // other than -1.
                    holder.dashboardPreview.leftWidgetTop.setImageResource(0)
                    holder.dashboardPreview.centerWidgetTop.setImageResource(0)
                    holder.dashboardPreview.rightWidgetTop.setImageResource(0)

                    // The current color is looked up once and applied to each shown top icon with
                    // MULTIPLY, which tints the icon by that color.
                    val hwColor =
                        HwColorTable.getColorValue(SettingsStore(ctx).getCurrentColor())
                    if (dashboard.leftWidget.getSideWidgetTopIcon(
                            SettingsStore(ctx).getSpeedUnitType() == 0
                        ) != -1
                    ) {
                        holder.dashboardPreview.leftWidgetTop.setImageResource(
                            dashboard.leftWidget.getSideWidgetTopIcon(
                                SettingsStore(
                                    ctx
                                ).getSpeedUnitType() == 0
                            )
                        )
                        holder.dashboardPreview.leftWidgetTop.setColorFilter(
                            hwColor,
                            PorterDuff.Mode.MULTIPLY
                        )
                    }

                    if (dashboard.centerWidget.getCentralWidgetTopIcon(
                            SettingsStore(ctx).getSpeedUnitType() == 0
                        ) != -1
                    ) {
                        holder.dashboardPreview.centerWidgetTop.setImageResource(
                            dashboard.centerWidget.getCentralWidgetTopIcon(
                                SettingsStore(
                                    ctx
                                ).getSpeedUnitType() == 0
                            )
                        )
                        holder.dashboardPreview.centerWidgetTop.setColorFilter(
                            hwColor,
                            PorterDuff.Mode.MULTIPLY
                        )
                    }

                    if (dashboard.rightWidget.getSideWidgetTopIcon(
                            SettingsStore(ctx).getSpeedUnitType() == 0
                        ) != -1
                    ) {
                        holder.dashboardPreview.rightWidgetTop.setImageResource(
                            dashboard.rightWidget.getSideWidgetTopIcon(
                                SettingsStore(
                                    ctx
                                ).getSpeedUnitType() == 0
                            )
                        )
                        holder.dashboardPreview.rightWidgetTop.setColorFilter(
                            hwColor,
                            PorterDuff.Mode.MULTIPLY
                        )
                    }
                }
                val listener = SearchQueryListener(dataSource)
                holder.itemView.setOnClickListener(ColorClickListener(listener, holder))
            }
            SettingCellHolder.CellType.HEADER_INFO -> {
                val holder = settingHolder as HeaderInfoHolder
                val listener = SettingsClickListener(dataSource, 4)
                // Every info button shares one listener with code 4.
                holder.infoViews.forEach { button -> button.setOnClickListener(ClickDispatcher(listener)) }
            }
            SettingCellHolder.CellType.SETTINGS_FOOTER -> {
                val holder = settingHolder
                holder.setTitle(dataSource.context.getString(R.string.settings_bugreport_send_report_button))
                // Terms and bug report use codes 6 and 7; the disconnect row below uses 5 and the
                // device status button uses 3, so the codes stay distinct across cells.
                holder.termsButton?.setOnClickListener(SettingsClickListener(dataSource, 6))
                holder.bugReportButton?.setOnClickListener(SettingsClickListener(dataSource, 7))

                try {
                    val packageInfo: PackageInfo = dataSource.context.getPackageManager().getPackageInfo(dataSource.context.getPackageName(), 0)
                    // The version text is "versionName:code", for example "2.3:41"; on API 28 and
                    // later the long version code is read, since the int field is deprecated
                    // there.
                    val version: String = packageInfo.versionName + ":" + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode)
                    holder.versionView?.text = version
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            SettingCellHolder.CellType.RED_COLOR_ACTION -> {
                settingHolder.setTitle(dataSource.context.getString(R.string.settings_button_disconnect))
                settingHolder.itemView.setOnClickListener(SettingsClickListener(dataSource, 5))
            }
            else -> {
            }
        }
    }

    /**
     * The view type from getItemViewType picks the holder class, which onBindViewHolder later
     * casts according to cellType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SettingCellFactory.create(parent, viewType)
    }

    /**
     * Wires presenter view to this adapter and controller listener to the presenter, so controller
     * updates reach the list only while it is attached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(scrollListener)
        dataSource.view = this
        dataSource.settingsController.listener = dataSource
    }

    /**
     * Removes the scroll listener and disposes the presenter; dataSource is never recreated, so a
     * later attach reuses the disposed instance.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        dataSource.dispose()
    }

    override fun refreshAll() {
        notifyItemChanged(2)
    }

    /**
     * Refreshes at once when the list is idle; during a drag or fling it records the request, and
     * scrollListener refreshes when scrolling stops.
     */
    override fun onPendingScroll(position: Int) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            pendingPosition = position
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * This and the following overrides relay presenter events to listener unchanged, and do
     * nothing while it is null.
     */
    override fun onSettingsChanged() {
        listener?.onSettingsChanged()
    }

    override fun onMessage(message: String) {
        listener?.onMessage(message)
    }

    override fun onAction() {
        listener?.onAction()
    }

    override fun onDismiss() {
        listener?.onDismiss()
    }

    override fun onReset() {
        listener?.onReset()
    }

    override fun onNavigate() {
        listener?.onNavigate()
    }

    /**
     * Reported to the listener as onClosed.
     */
    override fun notifyClosed() {
        listener?.onClosed()
    }
}
