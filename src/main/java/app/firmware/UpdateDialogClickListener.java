/*
 * Handles clicks for the firmware download dialog, with one listener class serving several buttons
 * chosen by the action id given at construction. Each click reaches the fragment's presenter and
 * its OtaUpdateManager. It then either closes the fragment, stops a running download, cancels or
 * restarts installation through InstallationService, restarts the download via rebindRom, or opens
 * a mail chooser for a bug report. Cancel and restart both change state kept on the manager
 * (working, installerBound, installConnection), and the presenter's view may be null, so every
 * view call is guarded.
 */
package app.firmware;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renrovel.drive.R;
import com.renrovel.drive.models.update.tasks.InstallationService;
import com.renrovel.drive.models.update.tasks.OTAFileDownloadService;
import com.cydevia.network.HudNetworkService;
import com.cydevia.network.packet.command.SoftwareUpdateCancelCommandPacket;

import download.FileDownloadTask;

import app.hud.integration.HudSettingsSync;

import java.util.Objects;


import wifi.WifiConnector;

import app.update.ota.OtaUpdateManager;

/**
 * actionId picks the switch branch in onClick: 0 and 3 dismiss, 1 stops the download, 2 cancels
 * installation, 4 restarts installation, 5 restarts the download, and any other value opens the
 * bug-report chooser.
 */
public final class UpdateDialogClickListener implements View.OnClickListener { /* Selects which button action this listener performs. */ public final int actionId;
    /**
     * Only a reference to the fragment is kept, so each click reads the presenter and manager
     * state as it is at click time.
     */
    public final FirmwareDownloadFragment fragment; public UpdateDialogClickListener(FirmwareDownloadFragment firmwareDownloadFragment, int i) { this.actionId = i; this.fragment = firmwareDownloadFragment; }
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0: {
                FirmwareDownloadFragment firmwareDownloadFragment = this.fragment;
                // Kotlin's checkNotNullParameter throws if the fragment reference is null, so a
                // listener built with null fails on its first click.
                firmwareDownloadFragment.dismissFragment();
                return;
            }
            case 1: {
                FirmwareDownloadFragment firmwareDownloadFragment = this.fragment;
                // With no download service on the manager, nothing is stopped and the fragment is
                // only dismissed.
                OTAFileDownloadService oTAFileDownloadService = firmwareDownloadFragment.getPresenter().manager.downloadService;
                if (oTAFileDownloadService != null) {
                    FileDownloadTask fileDownloadTask = oTAFileDownloadService.downloadTask;
                    if (fileDownloadTask != null) {
                        fileDownloadTask.running = false;
                    }
                }
                firmwareDownloadFragment.dismissFragment();
                return;
            }
            case 2: {
                FirmwareDownloadFragment firmwareDownloadFragment = this.fragment;
                FirmwareUpdatePresenter presenter = firmwareDownloadFragment.getPresenter();
                OtaUpdateManager otaUpdateManager = presenter.manager;
                InstallationService installationService = otaUpdateManager.installationService;
                if (installationService != null) {
                    // The connector is released and the field nulled before the cancel packet goes
                    // out, so a repeated cancel finds no installer to release again.
                    WifiConnector wifiConnector = installationService.installer;
                    if (wifiConnector != null) {
                        wifiConnector.release();
                        wifiConnector.autoConnect = false;
                    }
                    installationService.installer = null;
                    HudSettingsSync deviceProxy = installationService.getDeviceCommunicationProxy();
                    SoftwareUpdateCancelCommandPacket softwareUpdateCancelCommandPacket = new SoftwareUpdateCancelCommandPacket();
                    // The cancel packet is sent only when a network service exists; without one it
                    // is silently skipped, and the service still stops itself.
                    HudNetworkService networkService = deviceProxy.connection.getService();
                    if (networkService != null) {
                        networkService.sendPacket(softwareUpdateCancelCommandPacket);
                    }
                    installationService.stopSelf();
                }
                // working is cleared even when there was no installation service, so this branch
                // always leaves the manager idle and the view back at REQUIRE_INSTALL.
                otaUpdateManager.working = false;
                FirmwareUpdateView firmwareUpdateView = (FirmwareUpdateView) presenter.view;
                if (firmwareUpdateView != null) {
                    firmwareUpdateView.showState(DownloadState.REQUIRE_INSTALL);
                    return;
                }
                return;
            }
            case 3: {
                FirmwareDownloadFragment firmwareDownloadFragment = this.fragment;
                firmwareDownloadFragment.dismissFragment();
                return;
            }
            case 4: {
                FirmwareDownloadFragment firmwareDownloadFragment = this.fragment;
                FirmwareUpdatePresenter presenter = firmwareDownloadFragment.getPresenter();
                // A restart request is ignored unless the HUD is connected; otherwise no view or
                // manager state changes.
                if (presenter.context.getConnected()) {
                    FirmwareUpdateView stateView = (FirmwareUpdateView) presenter.view;
                    if (stateView != null) {
                        stateView.showState(DownloadState.INSTALLATION);
                    }
                    FirmwareUpdateView progressView = (FirmwareUpdateView) presenter.view;
                    if (progressView != null) {
                        progressView.showProgress(-1, DownloadState.INSTALLATION);
                    }
                    OtaUpdateManager otaUpdateManager = presenter.manager;
                    Objects.requireNonNull(otaUpdateManager);
                    // Any earlier binding is dropped first, so installConnection is not registered
                    // twice; an unbind failure is printed and ignored, and installerBound then
                    // stays true.
                    try {
                        if (otaUpdateManager.installerBound) {
                            otaUpdateManager.context.unbindService(otaUpdateManager.installConnection);
                            otaUpdateManager.installerBound = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Starting the service before binding keeps it running past the binding; flag
                    // 1 is Context.BIND_AUTO_CREATE.
                    otaUpdateManager.context.startService(new Intent(otaUpdateManager.context, InstallationService.class));
                    otaUpdateManager.context.bindService(new Intent(otaUpdateManager.context, InstallationService.class), otaUpdateManager.installConnection, 1);
                    return;
                }
                return;
            }
            case 5: {
                FirmwareDownloadFragment firmwareDownloadFragment = this.fragment;
                FirmwareUpdatePresenter presenter = firmwareDownloadFragment.getPresenter();
                FirmwareUpdateView firmwareUpdateView = (FirmwareUpdateView) presenter.view;
                if (firmwareUpdateView != null) {
                    firmwareUpdateView.showState(DownloadState.DOWNLOADING);
                }
                // The view switches to DOWNLOADING before the manager rebinds, so the state shows
                // as soon as the button is pressed.
                presenter.manager.rebindRom();
                return;
            }
            default: {
                FirmwareDownloadFragment firmwareDownloadFragment = this.fragment;
                // Builds a SENDTO mailto intent to a fixed support address with a localized
                // subject and wraps it in a chooser; requireContext throws if the fragment is
                // detached.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@helpdesk.example", null));
                intent.putExtra("android.intent.extra.SUBJECT", firmwareDownloadFragment.getString(R.string.settings_bugreport_message_subject_android));
                firmwareDownloadFragment.requireContext().startActivity(Intent.createChooser(intent, firmwareDownloadFragment.getString(R.string.common_button_send_bugreport)));
                return;
            }
        }
    }
}
