/*
 * A RecyclerView adapter that wraps a DeviceSettingsAdapter built from its own constructor
 * arguments. Item count, view types and binding are read from menuAdapter. Section and cell
 * lookups go to that adapter's binder. Most SettingsView callbacks are passed to an optional
 * listener. Attaching to a RecyclerView points the menu adapter's forwarder at this object, and
 * detaching clears it.
 */
package app.prefs

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.settings.cell.SettingCellFactory
import app.settings.cell.SettingCellHolder
import app.menu.sections.SectionCell
import app.menu.sections.SectionModel
import app.menu.sections.SectionProvider
import analytics.TrackingDispatcher
import app.update.ota.OtaUpdateManager
import map.MapContentEngine

open class ForwardingRecyclerAdapter(
        context: Context,
        hudConnection: HudConnection,
        hudSettings: HudSettingsSync,
        trackingDispatcher: TrackingDispatcher,
        otaUpdateManager: OtaUpdateManager,
        settingsStore: SettingsStore,
        mapEngine: MapContentEngine,
        menuResId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SettingsView, SectionProvider {
    /**
     * Built once per instance from the same arguments. Read through menuAdapter rather than
     * directly.
     */
    val adapter: MenuRecyclerAdapter = DeviceSettingsAdapter(context, hudConnection, hudSettings, trackingDispatcher, otaUpdateManager, settingsStore, mapEngine, menuResId)

    /**
     * While null, the forwarded callbacks are dropped.
     */
    var listener: Listener? = null



    override fun showProgress() {
        listener?.showProgress()
    }


    /**
     * Clears the back-reference that onAttachedToRecyclerView set.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        menuAdapter.view = null
    }

    override fun hideProgress() {
        notifyDataSetChanged()
    }

    override fun showDialog(intRange: IntRange) {
        notifyItemRangeChanged(intRange.first, intRange.last - intRange.first + 1)
    }

    override fun showError() {
        listener?.showError()
    }

    override fun refresh() {
        listener?.refresh()
    }

    /**
     * All delegation reads this getter, so an override redirects counts, view types, binding and
     * lookups together.
     */
    open val menuAdapter: MenuRecyclerAdapter
        get() = adapter

    override fun showTripHistory() {
        listener?.showTripHistory()
    }

    override fun showMode(index: Int) {
        notifyItemRangeChanged(index, 1, null)
    }

    override fun close() {
        listener?.close()
    }

    override fun showSettings() {

    }

    override fun showMap() {

    }

    override fun showBlePermission() {

    }

    override fun showUpdates() {
        listener?.showUpdates()
    }

    override fun showAlerts() {
        listener?.showAlerts()
    }

    /**
     * Index is passed unchanged to the menu adapter's binder.
     */
    override fun getCell(index: Int): SectionCell? {
        return menuAdapter.binder.getCell(index)
    }

    override fun showLocationPermission() {
        listener?.showLocationPermission()
    }

    override fun getSection(index: Int): SectionModel? {
        return menuAdapter.binder.getSection(index)
    }

    override fun getItemCount(): Int {
        return menuAdapter.getItemCount()
    }

    override fun showCallPermission() {
        listener?.showCallPermission()
    }


    /**
     * The value returned here reaches onCreateViewHolder as viewType. For example, a first sub
     * item titled "5" creates a holder of type 5.
     */
    override fun getItemViewType(position: Int): Int {
        return menuAdapter.readFirstSubItemNumber(position)
    }

    override fun showWifi() {
        listener?.showWifi()
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The forwarder is set before menuAdapter.onDetach runs.
        menuAdapter.view = this
        menuAdapter.onDetach()
    }

    /**
     * viewType is the number from getItemViewType, which is 0 when the menu gives no parsable
     * number.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SettingCellFactory.create(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Throws ClassCastException if the factory returned a holder of another class.
        val cell = holder as SettingCellHolder
        // Cells of type -1 are not bound
        if (cell.cellType.iType != -1) {
            // The type passed is the holder's own cellType, not one recomputed from position.
            menuAdapter.bindItem(cell, position, cell.cellType.iType)
        }
    }

    override fun showCurrency() {
        listener?.showCurrency()
    }

    override fun showEngine() {
        listener?.showEngine()

    }

    interface Listener :SettingsView {

    }
}
