/*
 * Shows the HUD firmware status screen and leads the user into the download flow once storage
 * write permission is held. The presenter is attached in onViewCreated and calls back into the
 * three show methods to fill in versions, file size and release notes. The download button, the
 * presenter's unavailable case and every resume after a request all go through
 * checkStoragePermission. That method either swaps in FirmwareDownloadFragment or asks for
 * permission. A back-press callback notifies the DismissListener and removes this fragment.
 */
package app.firmwareupdate

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import app.firmware.FirmwareDownloadFragment
import app.permission.PermissionUtils
import app.prefs.SettingsStore
import android.widget.Button
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwTextView
import panel.SlideUpPanel
import com.renrovel.drive.R

class FirmwareUpdateInfoFragment : HiltFirmwareUpdateInfoFragment(), FirmwareUpdateView {
    // Created enabled. It is registered with the activity dispatcher in onViewCreated, disabled
    // once the download screen takes over, and removed in onDestroy.
    private val backPressCallback = BackPressCallback()
    // Must be set before onViewCreated runs, or attachView throws
    // UninitializedPropertyAccessException.
    lateinit var presenter: FirmwareUpdatePresenter
    // Set once a request or rationale is shown and never cleared here, so every later onResume
    // re-runs the permission check.
    private var permissionRequested = false

    // Notified when the user backs out, and handed to FirmwareDownloadFragment as its navigator.
    var listener: DismissListener? = null

    private val hwtv_navigation_page_header_label: HwTextView get() = requireView().findViewById(R.id.hwtv_navigation_page_header_label)
    private val b_back_button: Button get() = requireView().findViewById(R.id.b_back_button)
    private val hwb_download_update_file: HwButton get() = requireView().findViewById(R.id.hwb_download_update_file)
    private val slideUpPanelUpdateInfoWhatsNew: SlideUpPanel get() = requireView().findViewById(R.id.slideUpPanelUpdateInfoWhatsNew)
    private val btnUpdateInfoWhatsNew: HwButton get() = requireView().findViewById(R.id.btnUpdateInfoWhatsNew)
    private val textUpdateInfoCurrentValue: HwTextView get() = requireView().findViewById(R.id.textUpdateInfoCurrentValue)
    private val textUpdateInfoAvailableVersion: HwTextView get() = requireView().findViewById(R.id.textUpdateInfoAvailableVersion)
    private val textUpdateInfoWhatsNew: HwTextView get() = requireView().findViewById(R.id.textUpdateInfoWhatsNew)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.hw_fragment_dashboard_firmware_update_info, container, false)
            ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hwtv_navigation_page_header_label.text =
            context?.getString(R.string.settings_firmware_updates_title)

        b_back_button.setOnClickListener {
            backPressCallback.handleOnBackPressed()
        }

        hwb_download_update_file.setOnClickListener {
            checkStoragePermission()
        }

        slideUpPanelUpdateInfoWhatsNew.panelState = SlideUpPanel.PanelState.COLLAPSED
        btnUpdateInfoWhatsNew.setOnClickListener {
            slideUpPanelUpdateInfoWhatsNew.collapse()
        }

        backPressCallback.isEnabled = true
        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback)

        // Attach before updateView: the presenter reaches the screen only through its nullable
        // view, so the reverse order would drop the result.
        presenter.attachView(this)
        presenter.updateView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the view turns later presenter updates into no-ops instead of calls on a
        // destroyed fragment.
        presenter.view = null
        backPressCallback.isEnabled = false
        backPressCallback.remove()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Coming back after a permission prompt re-checks, and opens the download screen if
        // permission is now held.
        if (permissionRequested) {
            checkStoragePermission()
        }
    }

    override fun showUnavailable() {
        checkStoragePermission()
    }

    override fun showUpToDate(version: String) {
        hwb_download_update_file.apply {
            isEnabled = false
        }
        btnUpdateInfoWhatsNew.visibility = View.GONE
        hwb_download_update_file.apply {
            text = getString(R.string.update_download_button)
        }
        hwb_download_update_file.visibility = View.GONE
        textUpdateInfoCurrentValue.text = version
        val upToDateText = getString(R.string.update_version_uptodate)
        // Fills the "%@" placeholder. For example, a template "v%@" with version "0" gives "v0",
        // which the next step turns into "v1.0.0".
        var newVersion: String = upToDateText.replace("%@", version)
        // An unknown HUD version is reported as "0"
        if (version == "0") {
            newVersion = newVersion.replace(version, "1.0.0")
        }
        textUpdateInfoAvailableVersion.text = newVersion
    }

    override fun showUpdateAvailable(
        currentVersion: String,
        availableVersion: String,
        whatsNew: String,
        fileSize: String
    ) {
        hwb_download_update_file?.apply {
            isEnabled = true
        }
        hwb_download_update_file?.apply {
            visibility = View.VISIBLE
        }
        hwb_download_update_file?.apply {
            val buttonText = getString(R.string.update_filesize_button)
            text = String.format(buttonText, fileSize)
        }
        textUpdateInfoCurrentValue.text = currentVersion
        textUpdateInfoAvailableVersion.text =
            getString(R.string.update_version_available).replace("%@", availableVersion)
        btnUpdateInfoWhatsNew.visibility = View.VISIBLE
        // Adds two spaces after each en dash (U+2013), so dash-led lines in the release notes get
        // extra spacing.
        textUpdateInfoWhatsNew.text = whatsNew.replace("\u2013", "\u2013  ")
    }

    // With permission, this opens the download screen. Without it and with no stored
    // WRITE_STORAGE_DENIED flag, it shows a rationale or the system request. With the flag set, it
    // shows the rationale with its second argument true. Both asking paths set permissionRequested
    // so that onResume resumes the flow.
    fun checkStoragePermission() {
        val permissionChecker = PermissionUtils.checker

        if (permissionChecker.hasStoragePermission(requireContext())) {
            // Disabled so this screen's back handler stops intercepting presses while the download
            // screen is shown.
            backPressCallback.isEnabled = false
            val firmwareDownloadFragment = FirmwareDownloadFragment().apply { navigator = listener }
            requireActivity().supportFragmentManager.beginTransaction().replace(
                R.id.fl_wheel_selector_container,
                firmwareDownloadFragment,
                FirmwareDownloadFragment::class.java.name
            ).commit()
        } else if (!SettingsStore(requireContext()).prefs.getBoolean(
                "WRITE_STORAGE_DENIED",
                false
            )
        ) {
            // When the system says an explanation comes first, the rationale is shown; otherwise
            // the permission is requested directly with request code 5.
            if (permissionChecker.shouldShowStorageRationale(requireActivity()))
                permissionChecker.showPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    false,
                    requireActivity()
                )
            else
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    5
                )
            permissionRequested = true
        } else {
            permissionChecker.showPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                true,
                requireActivity()
            )
            permissionRequested = true
        }
    }

    private inner class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this@FirmwareUpdateInfoFragment.listener?.onDismiss()
            requireFragmentManager().beginTransaction()
                .remove(this@FirmwareUpdateInfoFragment)
                .commit()
        }
    }

    interface DismissListener {
        fun onDismiss()
    }

}
