/*
 * Turns OtaUpdateManager events into calls on the attached FirmwareUpdateView, mapping each
 * download or install event to a DownloadState panel and a progress figure. attach registers the
 * presenter as a listener and replays the manager's current state, so a newly shown view starts in
 * step. detach unregisters the presenter and drops the view. Every update goes through view?., so
 * events that arrive with no view attached are ignored.
 */
package app.firmware

import app.hud.integration.HudSettingsSync
import mvp.BaseController
import app.update.ota.OtaUpdateManager

class FirmwareUpdatePresenter(
    @JvmField val context: HudSettingsSync,
    @JvmField val manager: OtaUpdateManager
) : BaseController<FirmwareUpdateView>(2), OtaUpdateManager.StateListener {

    public override fun attach() {
        // The hasListener check stops repeated attach calls from registering the presenter twice.
        if (!manager.hasListener(this)) manager.listeners.add(this)
        if (manager.downloading) {
            onProgressChanged(manager.progress)
        }
        if (manager.downloading) {
            view?.showState(DownloadState.DOWNLOADING)
            view?.showProgress(manager.progress, DownloadState.DOWNLOADING)
        } else if (!manager.working && manager.installationService?.state != InstallationStatus.PROGRESS) {
            if (manager.installationService?.state == InstallationStatus.SUCCESS) {
                view?.showState(DownloadState.INSTALL_SUCCESS)
            } else if (!manager.isUpToDate() && !manager.downloading) {
                view?.showState(DownloadState.DOWNLOADING)
                manager.rebindRom()
            } else if (manager.isUpToDate()) {
                view?.showState(DownloadState.REQUIRE_INSTALL)
            }
        } else {
            view?.showState(DownloadState.INSTALLATION)
            view?.showProgress(manager.progress, DownloadState.INSTALLATION)
        }
    }

    public override fun detach() {
        if (manager.hasListener(this)) manager.listeners.remove(this)
        view = null
    }

    override fun onStarted() {
        view?.showState(DownloadState.INSTALLATION)
        // -1 tells the view to show a connection message instead of a percentage.
        view?.showProgress(-1, DownloadState.INSTALLATION)
    }

    override fun onProgressChanged(progress: Int) {
        view?.showProgress(progress, DownloadState.DOWNLOADING)
    }

    override fun onDownloadFailed(error: Error?) {
        if (error == null) {
            view?.showState(DownloadState.REQUIRE_INSTALL)
        } else {
            view?.showState(DownloadState.ERROR)
            view?.showError(error.localizedMessage)
        }
    }

    override fun onInstallStarted() {
        view?.showState(DownloadState.INSTALLATION)
        view?.showProgress(0, DownloadState.INSTALLATION)
    }

    override fun onDownloadStarted() {
        view?.showProgress(0, DownloadState.DOWNLOADING)
    }

    override fun onInstallProgressed(progress: Int) {
        view?.showProgress(progress, DownloadState.INSTALLATION)
    }

    override fun onInstallError(error: Error?) {
        if (error == null) {
            view?.showState(DownloadState.INSTALL_SUCCESS)
        } else {
            view?.showState(DownloadState.ERROR)
        }
    }

    override fun onCompleted() {
        view?.showPlaceholder()
    }
}
