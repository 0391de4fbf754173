/*
 * Shows the Bluetooth connection screen: a horizontal device list, a status line, a page indicator
 * and two buttons, all driven by the injected BleScanner through the DeviceListView callbacks.
 * Each callback (startSearch, showEmptyState, setSearching, hideEmptyState, setDevices) updates
 * the list adapter, relabels the buttons and records currentStatus. onClick then reads
 * currentStatus to decide what a button press means. The scanner is attached in onViewCreated,
 * refreshed in onResume and released in onDestroy. Pop-up menus route their choices back through
 * onMenuItemSelected, and clearDevices hands control to the ConnectionListener.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.hud.BleDeviceModel
import app.menu.AlternativeMenuSelector
import app.permission.PermissionUtils
import app.prefs.SettingsStore
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import com.cydevia.network.StatusCode
import com.pageindicator.PageIndicatorView
import javax.inject.Inject
import kotlin.math.min

/**
 * Plays three roles at once: the view the scanner reports into, the click handler for both
 * buttons, and the receiver of pop-up menu choices. All three share currentStatus and the views
 * bound in onViewCreated.
 */
class ConnectionFragment : HiltFragment(),
    DeviceListView, View.OnClickListener, AlternativeMenuSelector.MenuSelectionListener {

    /**
     * Filled by injection; attach(this) in onViewCreated links the scanner back to this fragment
     * as its view.
     */
    @Inject
    lateinit var presenter: BleScanner

    /**
     * Callback for the owner of this fragment; onConnect fires from clearDevices, which onClick
     * reaches through the scanner's view after connect returns SUCCESS.
     */
    interface ConnectionListener {
        fun onConnect()
    }


    /**
     * Stays null unless the owner sets it; while it is null, clearDevices does nothing.
     */
    var listener: ConnectionListener? = null

    /**
     * Bound in onViewCreated; reading any of these views earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connectButton : Button
    private lateinit var guideButton : Button
    private lateinit var devicesRecyclerView : RecyclerView

    private lateinit var statusText: HwTextView
    private lateinit var pageIndicator: PageIndicatorView
    /**
     * Holds the Bluetooth-disabled or locator menu so that setSearching does not open a second one
     * while it is showing; startSearch and showEmptyState hide it.
     */
    private var contextMenu: AlternativeMenuSelector? = null

    /**
     * Refreshes the scanner each time the screen returns. Click listeners are assigned here rather
     * than in onViewCreated, so the buttons do nothing until the first resume.
     */
    override fun onResume() {
        super.onResume()

        presenter.refresh()

        connectButton.setOnClickListener(this)
        guideButton.setOnClickListener(this)
    }

    /**
     * The scanner is released only when the fragment itself is destroyed, not when its view is, so
     * it outlives view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }


    // звонок при нажатии на кнопки: search-again-connect-to-drive/cancel/
    override fun onClick(v: View?) {
        // A null view carries no id to dispatch on.
        if (v == null) return;
        // Each button's meaning depends on currentStatus. b_connect cancels in SEARCHING, connects
        // in FOUNDED and rescans in NOTHING. b_connection_info rescans in FOUNDED and opens the
        // guide in NOTHING or BT_ERROR. Any other state falls through with no action.
        when(v.id) {
            R.id.b_connect -> {
                when(currentStatus) {
                    DeviceListAdapter.ConnectionState.SEARCHING -> {
                        // If active search then this button turn into cancel-search
                        presenter.stopScan()
                        return
                    }
                    DeviceListAdapter.ConnectionState.FOUNDED -> {
                        // connect to the device selected in the list
                        val scanner = presenter
                        // The index comes from the scanner's view, which is this fragment's
                        // getSelectedIndex. When no view is attached, -1 stands in and fails the
                        // bounds check below.
                        val position = scanner.view?.getSelectedIndex() ?: -1
                        if (position > -1 && position < scanner.foundDevices.size) {
                            // Maps the on-screen index to a device by the iteration order of
                            // devicesList's keys, so the mapping holds only if the list shows
                            // devices in that same order. For example, keys [A, B, C] with
                            // position 1 give address B.
                            val address = scanner.foundDevices.keys.toList()[position]
                            val device = scanner.foundDevices[address]
                            if (device != null) {
                                // The address and name are saved before connecting, whatever the
                                // connect result turns out to be.
                                scanner.connectionManager.saveDevice(address, device.device.name)
                                val service = scanner.connectionManager.service
                                val result = if (service != null) {
                                    // Locks on the service object around connect. With no service
                                    // the result is null, which never equals SUCCESS.
                                    synchronized(service) {
                                        service.connection.connect(address, true)
                                    }
                                } else {
                                    null
                                }
                                if (result == StatusCode.SUCCESS) {
                                    // clearDevices on this fragment fires listener.onConnect, so
                                    // only a SUCCESS result moves on.
                                    scanner.view?.clearDevices()
                                }
                            }
                        }
                        return
                    }
                    DeviceListAdapter.ConnectionState.NOTHING -> {
                        // If nothing found, start scan
                        presenter.stopScan()
                        presenter.startScan2()
                        return
                    }
                    else -> {}
                }
            }

            R.id.b_connection_info -> {

                when(currentStatus) {
                    DeviceListAdapter.ConnectionState.FOUNDED -> {
                        // Если найдены - то этой кнопкой осуществляется поиск
                        presenter.stopScan()
                        presenter.startScan2()
                        return
                    }

                    DeviceListAdapter.ConnectionState.NOTHING -> {
                        // Если ничего не найдено, открывается руководство по подключению
                        val scanner = presenter
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The guide URL comes from a string resource and opens in whatever app
                        // handles ACTION_VIEW. With no such app installed, a toast is shown
                        // instead of the exception escaping.
                        intent.data = Uri.parse(scanner.context.resources.getString(R.string.common_url_guide_connection_android))
                        try {
                            scanner.context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(scanner.context, R.string.brouwser_missed_error_description, Toast.LENGTH_SHORT).show()
                        }
                        return
                    }

                    DeviceListAdapter.ConnectionState.BT_ERROR -> {
                        // открываем статью Помощь
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(requireContext().getString(R.string.common_url_guide_connection_android)))
                        try {
                            v.context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(context, R.string.brouwser_missed_error_description, Toast.LENGTH_SHORT).show()
                        }
                        return
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }


    /**
     * Keyed by Int; emptied whenever the view is destroyed or clearViews is called.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
        // Inflates without attaching to container, as fragment views must be. The superclass
        // fallback runs only if inflate returned null.
        val v = inflater.inflate(R.layout.hw_fragment_dashboard_connection, container, false)
        if (v != null) return v
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * One adapter instance serves the fragment's whole life, starting in SEARCHING with no
     * devices. Every callback changes its state through update rather than swapping adapters.
     */
    private val scanState = DeviceListAdapter(DeviceListAdapter.ConnectionState.SEARCHING, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // это все инициализация компонентов на страничке Bluetooth-подключения
        connectButton = view.findViewById(R.id.b_connect)
        guideButton = view.findViewById(R.id.b_connection_info)
        pageIndicator = view.findViewById(R.id.piv)
        // Hidden until setDevices reports more than one device.
        pageIndicator.visibility = View.GONE
        statusText = view.findViewById(R.id.hwtv_info_devices_counter)

        devicesRecyclerView = view.findViewById(R.id.rv_founded_devices_list)
        with(devicesRecyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = scanState
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The guard skips an empty list. min keeps the selected page within count - 1;
                    // for example, with 3 devices the selection never exceeds 2.
                    if ((devicesRecyclerView.adapter?.itemCount ?: 0) > 0) {
                        pageIndicator.setSelected(min(pageIndicator.count -1, (devicesRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()))
                    }
                }
            })
        }

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(devicesRecyclerView)

        // Attached last, so any callback the scanner makes right away finds every view already
        // bound.
        presenter.attachView(this)
    }



    override fun showEmptyState() {
        contextMenu?.apply {
            if (this.showing) this.hide()
        }

        // NOTHING makes onClick treat the connect button as search again and the guide button as
        // opening the connection guide.
        val status = DeviceListAdapter.ConnectionState.NOTHING
        scanState.update(status, null)
        statusText.setText(getString(R.string.settings_label_no_devices_found))
        connectButton.visibility = View.VISIBLE
        connectButton.setText(getString(R.string.common_button_search_again))
        pageIndicator.visibility = View.GONE
        guideButton.visibility = View.VISIBLE
        guideButton.setText(getString(R.string.common_button_view_guide))
        // The two-argument getColor that takes a theme exists only from API 23 (M); older devices
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            guideButton.setTextColor(resources.getColor(R.color.primaryTextColor, null))
        } else {
            guideButton.setTextColor(resources.getColor(R.color.primaryTextColor))
        }
        guideButton.setBackgroundResource(R.drawable.button_frame_green)
        // currentStatus is written last, after the views already match the new state.
        currentStatus = status
    }


    /**
     * Starts as NO, which neither button branch handles, so clicks do nothing until the scanner
     * reports a state.
     */
    private var currentStatus = DeviceListAdapter.ConnectionState.NO

    // показываем состояние поиска
    override fun startSearch() {
        contextMenu?.apply {
            if (this.showing) this.hide()
        }

        val status = DeviceListAdapter.ConnectionState.SEARCHING
        scanState.update(status, null)
        statusText.setText(getString(R.string.settings_label_searching))
        // In SEARCHING the connect button reads cancel, and onClick stops the scan for it. It is
        // made visible so the search can always be cancelled.
        connectButton.visibility = View.VISIBLE
        connectButton.setText(getString(R.string.common_button_cancel))
        guideButton.visibility = View.GONE
        pageIndicator.visibility = View.GONE
        currentStatus = status
    }

    // рисуем сообщение об ошибке и меню с включением Bluetooth
    override fun setSearching(bluetooth: Boolean) {
        // true shows only the not-supported message. false shows the disabled message and opens
        // the Bluetooth menu unless one is already showing. Both paths end in BT_ERROR, where only
        // the guide button is visible.
        if (bluetooth) {
            statusText.setText(resources.getString(R.string.error_ble_not_supported))
        } else {
            statusText.setText(resources.getString(R.string.error_ble_disabled_title))
            val menu = contextMenu
            if (menu == null || !menu.showing) {
                val newMenu = AlternativeMenuSelector(requireActivity())
                contextMenu = newMenu
                newMenu.show(R.menu.menu_context_ble_disabled, this@ConnectionFragment)
            }
        }
        val status = DeviceListAdapter.ConnectionState.BT_ERROR
        currentStatus = status
        scanState.update(status, null)
        pageIndicator.visibility = View.GONE
        connectButton.visibility = View.GONE
        guideButton.visibility = View.VISIBLE
        guideButton.setText(getString(R.string.common_button_view_guide))
        guideButton.setTextColor(ResourcesCompat.getColor(resources, R.color.primaryTextColor, null))
        guideButton.setBackgroundResource(R.drawable.button_frame_green)
    }

    override fun setDevices(devices: HashMap<String, BleDeviceModel>) {
        val status = DeviceListAdapter.ConnectionState.FOUNDED
        scanState.update(status, devices)

        // draw number of devices found
        if (devices.size > 1) {
            val s = getString(R.string.settings_label_two_or_more_drives_found)
            statusText.setText(String.format(s, devices.size))
            pageIndicator.visibility = View.VISIBLE
            pageIndicator.setCount(devices.size)
        } else {
            // An empty map also lands here in FOUNDED, so the connect button shows; onClick's
            // bounds check then ignores the press.
            statusText.setText("")
            pageIndicator.visibility = View.GONE
        }

        connectButton.visibility = View.VISIBLE
        connectButton.setText(getString(R.string.common_button_connect_to_drive))

        guideButton.visibility = View.VISIBLE
        // In FOUNDED the guide button reads search again, which onClick maps to stopScan followed
        // by startScan2.
        guideButton.setText(getString(R.string.common_button_search_again))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            guideButton.setTextColor(resources.getColor(R.color.secondaryColor, null))
        } else {
            guideButton.setTextColor(resources.getColor(R.color.secondaryColor))
        }
        // Removes the green frame that the other states set on this button.
        guideButton.setBackground(null)

        currentStatus = status
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun hideEmptyState() {
        // Reports location as disabled. A new locator menu opens on every call, replacing any
        // menu held in contextMenu, and the screen switches to BT_ERROR.
        statusText.setText(resources.getString(R.string.device_connection_location_disabled_trouble_title))
        contextMenu?.apply {
            if (this.showing) this.hide()
        }
        val newMenu = AlternativeMenuSelector(requireActivity())
        contextMenu = newMenu
        newMenu.show(R.menu.menu_context_locator_disabled, this)
        val status = DeviceListAdapter.ConnectionState.BT_ERROR
        currentStatus = status
        scanState.update(status, null)
        pageIndicator.visibility = View.GONE
        connectButton.visibility = View.GONE
        guideButton.visibility = View.VISIBLE
        guideButton.setText(getString(R.string.common_button_view_guide))
        guideButton.setTextColor(ResourcesCompat.getColor(resources, R.color.primaryTextColor, null))
        guideButton.setBackgroundResource(R.drawable.button_frame_green)
    }


    override fun onMenuItemSelected(groupId: Int, itemId: Int) {
        // Handles choices from both pop-up menus: the locator menu opens location settings, and
        // the Bluetooth menu either sorts out the scan permission or asks to enable Bluetooth.
        when(itemId) {
            R.id.device_connection_location_enable_locator -> {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            R.id.device_setting_menu_ble_enable -> {
                val bluetoothManager = (requireActivity().getSystemService("bluetooth") as BluetoothManager)

                // From Android 12 (S), scanning needs the BLUETOOTH_SCAN runtime permission. When
                // it is not granted, the BLE_DENIED preference decides whether to open this app's
                // settings page or request the permissions again.
                if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(requireActivity(),
                        android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)) {
                    if (SettingsStore(requireActivity()).prefs.getBoolean("BLE_DENIED", false)) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri = Uri.fromParts(
                            "package",
                            requireActivity().applicationContext.packageName, null
                        )
                        intent.data = uri
                        startActivity(intent)
                    } else {
                        val activity = requireActivity()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            ActivityCompat.requestPermissions(
                                activity,
                                PermissionUtils.BLUETOOTH_PERMISSIONS,
                                BLUETOOTH_PERMISSIONS_REQUEST
                            )
                        }
                   }
                } else {
                    // With the permission granted or not required, this asks the system to turn
                    // Bluetooth on, and only when it is off. The answer returns under
                    // REQUEST_ENABLE_BT.
                    if (!bluetoothManager.getAdapter().isEnabled) {
                        // BLE - не включен, попросим включиться
                        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT)
                    }
                }
            }

            R.id.device_setting_menu_send_report -> {
                // Offers a chooser of mail apps with the support address already filled in.
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@helpdesk.example", null))
                requireContext().startActivity(Intent.createChooser(emailIntent, getString(R.string.common_button_send_bugreport)))
            }
        }
    }

    /**
     * The scanner calls this after a successful connect; here it only forwards to the listener.
     */
    override fun clearDevices() {
        listener?.onConnect()
    }

    /**
     * The index is read from the list's layout manager; onClick checks it against the devicesList
     * size before using it.
     */
    override fun getSelectedIndex(): Int = (devicesRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()


    companion object {

        // Separate request codes tell the permission request apart from the enable-Bluetooth
        // request.
        private val BLUETOOTH_PERMISSIONS_REQUEST = 6

        private val REQUEST_ENABLE_BT = 1
    }
}
