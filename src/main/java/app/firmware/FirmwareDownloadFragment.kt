/*
 * Hosts the firmware update screen: it inflates a layout with five stacked panels, wires its
 * buttons and lets FirmwareUpdatePresenter drive it through the FirmwareUpdateView callbacks.
 * showState makes one panel visible and hides the rest, while showProgress fills in the percentage
 * or status text inside the current panel. presenter and settingsProvider must be set before the
 * view is created. The presenter is attached after the listeners are wired and detached when the
 * view is destroyed. A back press, handled by BackCallback, tells navigator and then removes the
 * fragment.
 */
package app.firmware

import app.firmwareupdate.FirmwareUpdateInfoFragment.DismissListener
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import app.menu.AlternativeMenuSelector
import app.prefs.SettingsStore
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwTextView
import com.renrovel.drive.views.override.HwUntouchableConstraintLayout

class FirmwareDownloadFragment : InjectableFragment(), FirmwareUpdateView,
    AlternativeMenuSelector.MenuSelectionListener {
    @JvmField
    var navigator: DismissListener? = null
    @JvmField
    val backCallback: BackCallback = BackCallback()
    /**
     * Both lateinit properties must be assigned before onViewCreated runs, because it and
     * showProgress read them, and reading one before assignment throws.
     */
    lateinit var presenter: FirmwareUpdatePresenter
    lateinit var settingsProvider: SettingsStore

    inner class BackCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismissFragment()
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot set to false, so the host container adds the view itself.
        return inflater.inflate(
            R.layout.hw_fragment_dashboard_firmware_download,
            container,
            false
        ) ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Sets the first texts; showState and showProgress replace them later as the presenter reports
     * state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<HwTextView>(R.id.hwtv_navigation_page_header_label)
            .setText(getString(R.string.update_download_in_progress_title))
        (requireView().findViewById<View>(R.id.textFirmwareDownloadProgress) as HwTextView).setText(
            getString(R.string.update_download_button)
        )
        // Each button gets its own UpdateDialogClickListener, which holds this fragment and a
        // distinct index from 0 to 6.
        requireView().findViewById<HwButton>(R.id.btnInstallationRestart)
            .setOnClickListener(UpdateDialogClickListener(this, 0))
        requireView().findViewById<HwButton>(R.id.btn_cancel_update)
            .setOnClickListener(UpdateDialogClickListener(this, 1))
        view.findViewById<HwButton>(R.id.btn_cancel_firmware_upload)
            .setOnClickListener(UpdateDialogClickListener(this, 2))
        requireView().findViewById<Button>(R.id.b_back_button)
            .setOnClickListener(UpdateDialogClickListener(this, 3))
        requireView().findViewById<HwButton>(R.id.btnDownloadRequire)
            .setOnClickListener(UpdateDialogClickListener(this, 4))
        requireView().findViewById<HwButton>(R.id.hwb_download_update_file)
            .setOnClickListener(UpdateDialogClickListener(this, 5))
        requireView().findViewById<HwButton>(R.id.btnLearnMoreHudViews)
            .setOnClickListener(UpdateDialogClickListener(this, 6))
        // The view is attached before attach() because attach replays the manager's state onto it
        // at once.
        presenter.attachView(this)
        presenter.attach()
    }

    override fun onDestroyView() {
        // Detaching here stops manager callbacks from reaching a view that no longer exists;
        // requireView would throw after this point.
        presenter.detach()
        super.onDestroyView()
    }

    public override fun onResume() {
        super.onResume()
        backCallback.isEnabled = true
        // The dispatcher gives priority to the callback added most recently, so this one handles
        // back presses while the fragment is resumed.
        backCallback.remove()
        requireActivity().onBackPressedDispatcher.addCallback(backCallback)
    }

    public override fun onDestroy() {
        backCallback.isEnabled = false
        // remove() unregisters the callback from every dispatcher it was added to.
        backCallback.remove()
        super.onDestroy()
    }

    override fun showPlaceholder() {
        Log.d("", "")
    }

    override fun showProgress(percent: Int, state: DownloadState) {
        // Only DOWNLOADING and INSTALLATION carry a progress figure; other states are ignored
        // here.
        when (state) {
            // The percent is passed as text into the shared progress template, so 42 goes in as
            // "42".
            DownloadState.DOWNLOADING -> (requireView().findViewById<View>(R.id.textFirmwareDownloadProgress) as HwTextView).setText(
                String.format(
                    getString(R.string.common_placeholder_progress),
                    percent.toString()
                )
            )

            // -1 comes from onDownloadStarted. Instead of a number, the description shows a
            // connection message chosen by the stored UPDATE_CONNECTION_TYPE: 1, which is also the
            // default when unset, selects the Wi-Fi-required message. The progress text is then
            // cleared.
            DownloadState.INSTALLATION -> if (percent == -1) {
                requireView().findViewById<HwTextView>(R.id.textFirmwareInstallDescription)
                    .setText(
                        if (settingsProvider.prefs.getInt(
                                "UPDATE_CONNECTION_TYPE",
                                1
                            ) == 1
                        )
                            getString(R.string.error_update_drive_wifi_required)
                        else getString(R.string.update_connecting_drive_title)
                    )
                requireView().findViewById<HwTextView>(R.id.textFirmwareInstallProgress)
                    .setText("")
            } else {
                // Any other value, including 0 from onDownloadPaused, is shown as a percentage
                // with the usual in-progress description.
                requireView().findViewById<HwTextView>(R.id.textFirmwareInstallProgress)
                    .setText(
                        String.format(
                            getString(R.string.common_placeholder_progress),
                            percent.toString()
                        )
                    )
                requireView().findViewById<HwTextView>(R.id.textFirmwareInstallDescription)
                    .setText(getString(R.string.update_download_in_progress_desc))
            }

            else -> {}
        }
    }

    override fun showState(state: DownloadState) {
        // Each branch sets all five panels, one VISIBLE and four GONE, so the result does not
        // depend on the previous state.
        when (state) {
            DownloadState.DOWNLOADING -> {
                // Here state.layout resolves to the download-in-progress panel.
                requireView().findViewById<ConstraintLayout>(state.layout).visibility = View.VISIBLE
                requireView().findViewById<HwUntouchableConstraintLayout>(
                    R.id.view_firmware_update_require_install
                ).visibility = View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_download_error).visibility =
                    View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_in_progress).visibility =
                    View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_success).visibility =
                    View.GONE
                requireView().findViewById<HwTextView>(R.id.hwtv_download_progress_context)
                    .setText(getString(R.string.update_download_in_progress_desc))
            }

            DownloadState.REQUIRE_INSTALL -> {
                requireView().findViewById<View>(R.id.view_firmware_download_in_progress).visibility = View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(state.layout).visibility =
                    View.VISIBLE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_download_error).visibility =
                    View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_in_progress).visibility =
                    View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_success).visibility =
                    View.GONE
            }

            DownloadState.ERROR -> {
                requireView().findViewById<View>(R.id.view_firmware_download_in_progress).visibility = View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(
                    R.id.view_firmware_update_require_install
                ).visibility = View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_download_error).visibility =
                    View.VISIBLE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_in_progress).visibility =
                    View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_success).visibility =
                    View.GONE
            }

            DownloadState.INSTALLATION -> {
                requireView().findViewById<View>(R.id.view_firmware_download_in_progress).visibility = View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(
                    R.id.view_firmware_update_require_install
                ).visibility = View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_download_error).visibility =
                    View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_in_progress).visibility =
                    View.VISIBLE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_success).visibility =
                    View.GONE
                requireView().findViewById<HwTextView>(R.id.hwtv_download_progress_context)
                    .setText(getString(R.string.update_upload_in_progress_desc))
                // The header is reshaped for the upload step: at least two lines, a new title and
                // 16 of top padding. setPadding takes raw pixels, so this is 16 px on any density.
                requireView().findViewById<HwTextView>(R.id.hwtv_navigation_page_header_label)
                    .setMinLines(2)
                requireView().findViewById<HwTextView>(R.id.hwtv_navigation_page_header_label)
                    .setText(getString(R.string.update_upload_in_progress_title))
                requireView().findViewById<HwTextView>(R.id.hwtv_navigation_page_header_label)
                    .setPadding(0, 16, 0, 0)
            }

            DownloadState.INSTALL_SUCCESS -> {
                requireView().findViewById<View>(R.id.view_firmware_download_in_progress).visibility = View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(
                    R.id.view_firmware_update_require_install
                ).visibility = View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_download_error).visibility =
                    View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_in_progress).visibility =
                    View.GONE
                requireView().findViewById<HwUntouchableConstraintLayout>(R.id.view_firmware_install_success).visibility =
                    View.VISIBLE
                // The download button is hidden once the install has succeeded.
                requireView().findViewById<HwButton>(R.id.btnDownloadRequire).visibility = View.GONE
                requireView().findViewById<HwTextView>(R.id.hwtv_navigation_page_header_label)
                    .setText(getString(R.string.update_upload_in_progress_title))
            }

            else -> {}
        }
    }

    override fun showError(error: String?) {
        // The message appears for Toast.LENGTH_LONG; the error panel itself is switched by
        // showState.
        Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show()
    }

    fun dismissFragment() {
        // The navigator is told first, while the fragment is still attached.
        if (navigator != null) navigator!!.onDismiss()
        // requireFragmentManager throws if the fragment is no longer attached.
        val manager = requireFragmentManager()
        val fragment =
            manager.findFragmentByTag(FirmwareDownloadFragment::class.java.name)
        if (fragment != null) {
            val transaction = manager.beginTransaction()
            transaction.remove(fragment)
            // commit schedules the removal, which runs later on the main thread rather than at
            // once.
            transaction.commit()
        }
    }

    override fun onMenuItemSelected(position: Int, itemId: Int) {}

    companion object {
        const val INITIAL_COUNT: Int = 0
    }


}
