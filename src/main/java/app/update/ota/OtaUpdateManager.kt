/*
 * Coordinates an over-the-air firmware update by binding to a download service and an installation
 * service and relaying their callbacks to registered listeners. startDownload records the latest
 * version and binds fileConnection, whose connect callback asks the service to check for updates.
 * onUpdateAvailable or onNoUpdate then fills or clears the pending update fields and reports a
 * size to sizeListeners. rebindRom switches the binding to romConnection, which starts a download
 * chosen by fullPackage, and a successful onDownloadError persists the target version and full
 * flag. installConnection installs from a fixed update.dat file, while downloadService,
 * downloading and working are shared by all stages.
 */
package app.update.ota

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import analytics.TrackingDispatcher
import app.firmware.InstallationStatus
import app.network.PacketClassSet
import app.prefs.SettingsStore
import com.renrovel.drive.models.update.tasks.InstallationService
import com.renrovel.drive.models.update.tasks.OTAFileDownloadService
import com.cydevia.network.packet.command.BluetoothDisableCommandPacket
import com.cydevia.network.packet.command.SoftwareUpdateCommandPacket
import com.cydevia.network.packet.event.SoftwareUpdateEventPacket
import java.io.File

// 사용: OTA 펌웨어 업데이트 전반을 관리(서비스 바인딩, 다운로드/설치 오케스트레이션, 상태 리스너 콜백)
class OtaUpdateManager(
    @JvmField val context: Context,
    val trackingDispatcher: TrackingDispatcher,
) : OTAFileDownloadService.DownloadListener, InstallationService.InstallationListener {

    /**
     * Set by startDownload and read when fileConnection connects; isUpToDate treats the update as
     * new only while this differs from targetVersion.
     */
    var lastFileVersion: String? = null              // 로컬에 기록된 마지막 파일 버전
    /**
     * Assigned by whichever connection connected last and cleared only in onServiceDisconnected,
     * so it can still point at a service after unbindService.
     */
    @JvmField var downloadService: OTAFileDownloadService? = null // 다운로드 서비스 바인딩
    @JvmField var installationService: InstallationService? = null // 설치 서비스 바인딩
    /**
     * Set by onDownloadStarted and cleared by onDownloadError; while true, startDownload makes no
     * new binding.
     */
    var downloading: Boolean = false                 // 다운로드 진행 여부
    /**
     * Set true when the installer connects and by several callbacks; only onInstallError sets it
     * back to false.
     */
    @JvmField var working: Boolean = false                     // 설치 작업 진행 여부
    @JvmField var installerBound: Boolean = false              // InstallationService 바인딩 여부

    val listeners = ArrayList<StateListener>()       // 외부 상태 콜백 리스너들
    val sizeListeners = ArrayList<SizeListener>()    // 업데이트 크기/유무 콜백 리스너들
    /**
     * Written by onProgress and reset to -1 by onDownloadError.
     */
    var progress = -1                                // 최근 진행률(없으면 -1)
    /**
     * Picks which package romConnection downloads, and must match the stored flag for isUpToDate
     * to return true.
     */
    var fullPackage: Boolean = false                 // 풀 패키지 여부(전체/증분 구분)
    var targetVersion: String? = null                // 설치 대상 버전 문자열
    var sizeText: String? = null
    var whatsNew: String? = null
    /**
     * Left at 0 after onNoUpdate or onDownloadFailed.
     */
    var fileSize: Int = 0                            // 파일 크기

    // 사용: 다운로드/설치 이벤트에 대응하는 콜백 정의
    interface StateListener {
        fun onInstallError(error: Error?)        // 설치 과정 오류 통지
        fun onStarted()
        fun onInstallStarted()
        fun onInstallProgressed(progress: Int)
        /**
         * Invoked from onDownloadStarted.
         */
        fun onDownloadStarted()                 // 다운로드 시작 통지
        fun onDownloadFailed(error: Error?)     // 다운로드 종료 통지(성공 시 null)
        fun onProgressChanged(progress: Int)    // 진행률 변경 통지
        fun onCompleted()
    }

    // 사용: 업데이트 유무/크기 결과를 콜백으로 전달하기 위한 인터페이스
    interface SizeListener {
        // 사용: 사용 가능한 업데이트 크기를 전달(없으면 -1)
        // 인자: fileSize (다운로드할 파일 크기)
        fun onSizeChanged(fileSize: Int)
    }

    // 사용: 다운로드 서비스와 연결하며, 곧바로 업데이트 확인을 시작
    val fileConnection = object : ServiceConnection {
        // If no version has been recorded yet, the service is kept but no check is requested.
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val service = (binder as OTAFileDownloadService.DownloadBinder).getOwner()
            service.listener = this@OtaUpdateManager
            this@OtaUpdateManager.downloadService = service
            val version = lastFileVersion
            if (version != null) {
                service.checkForUpdates(version)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            this@OtaUpdateManager.downloadService =
                null
        }
    }

    // 사용: 롬 다운로드 서비스와 연결하고 적절한 ROM 패키지 다운로드를 시작
    val romConnection = object : ServiceConnection {
        // Bound only by rebindRom; fullPackage, set earlier by onUpdateAvailable, chooses between
        // two fixed package names.
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val service = (binder as OTAFileDownloadService.DownloadBinder).getOwner()
            service.listener = this@OtaUpdateManager
            this@OtaUpdateManager.downloadService = service
            if (fullPackage) {
                service.startDownload("renrovel_drive_v1_rom_head")
            } else {
                service.startDownload("renrovel_drive_v1_rom_last_iteration")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            this@OtaUpdateManager.downloadService =
                null
        }
    }

    // 사용: 설치 서비스와 연결하고 저장된 업데이트 파일로 설치 태스크를 시작
    @JvmField val installConnection = object : ServiceConnection {
        // The provider is created only when the service has none, so reconnecting does not
        // register the BLE listener a second time.
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            val service = (binder as InstallationService.InstallationBinder).getOwner()
            this@OtaUpdateManager.installationService = service
            working = true
            service?.let {
                it.listener = this@OtaUpdateManager
            }
            if (service != null) {
                if (service.updateProvider == null) {
                    val providerSet = PacketClassSet()
                    service.updateProvider = providerSet
                    providerSet.addPacketClass(SoftwareUpdateEventPacket::class.java)
                    val manager = service.bleCommunicationManager
                    manager.addListener(service, providerSet)
                }
                // Same path that isUpToDate checks for existence.
                val file = File("${service.getApplication().applicationContext.filesDir.absolutePath}/HUD/update.dat")
                service.updateFile = file
                if (file.exists()) {
                    service.state = InstallationStatus.PROGRESS
                    val proxy = service.deviceCommunicationProxy
                    val size = file.length()
                    // The Bluetooth-disable packet is sent before the update command, which
                    // carries the file length in bytes; a packet is skipped silently when the
                    // connection has no ready service.
                    val commands = arrayOf(
                        BluetoothDisableCommandPacket(),
                        SoftwareUpdateCommandPacket().apply {
                            setSize(size)
                            setType(0)
                        }
                    )
                    val connection = proxy.connection
                    for (packet in commands) {
                        connection.getReadyService()?.sendPacket(packet)
                    }
                } else {
                    // The error goes through the service's listener, which is this manager once
                    // assigned above, so onInstallError also unbinds and stops the installer
                    // before the service stops itself.
                    val listener = service.listener
                    listener?.onInstallError(Error("HAVE_NO_FILE"))
                    service.bleCommunicationManager.removeListener(service)
                    service.stopSelf()
                }
            }
            // Set even when the file was missing and the service stopped itself.
            this@OtaUpdateManager.installerBound = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            installationService = null
            installerBound = false
        }
    }

    // 사용: 진행률을 기록하고 리스너에 전달
    override fun onProgress(to: Int) {
        // Stored so the latest value can be read later; onDownloadError resets it.
        progress = to
        listeners.forEach { it.onProgressChanged(to) }
    }


    /**
     * Relayed to listeners as onStarted, and installation work is marked ongoing.
     */
    override fun onWifiDirectDisconnected() {
        listeners.forEach { it.onStarted() }
        working = true
    }

    /**
     * Relayed to listeners as onInstallStarted.
     */
    override fun onInstallStarted() {
        listeners.forEach { it.onInstallStarted() }
        working = true
    }

    // 사용: 업데이트 정보를 초기화하고 크기 리스너에 -1 전달
    override fun onDownloadFailed() {
        // Same reset as onNoUpdate, so sizeListeners see -1 in both cases and cannot tell them
        // apart.
        fullPackage = false
        targetVersion = null
        sizeText = null
        whatsNew = null
        fileSize = 0
        sizeListeners.forEach { it.onSizeChanged(-1) }
    }

    // 사용: 설치 오류를 리스너에 알리고 설치 서비스 연결을 해제
    // 인자: error (설치 오류)
    override fun onInstallError(error: Error?) {
        // Cleared before listeners run, so they already see the installer as idle.
        working = false
        listeners.forEach { it.onInstallError(error) }
        // installationService is set to null after unbinding, so a second error does not call
        // unbindService on a connection that is no longer registered, which would throw
        // IllegalArgumentException.
        if (installationService != null) {
            context.unbindService(installConnection)
            context.stopService(Intent(context, InstallationService::class.java))
            installationService = null
        }
    }

    override fun onNoUpdate() {
        fullPackage = false
        targetVersion = null
        sizeText = null
        whatsNew = null
        fileSize = 0
        sizeListeners.forEach { it.onSizeChanged(-1) }
    }

    // 사용: 다운로드 결과 처리, 성공 시(error == null) 받은 버전을 저장
    // 인자: error (다운로드 오류)
    override fun onDownloadError(error: Error?) {
        // Runs on success too: both flags are reset first, and only a null error writes
        // targetVersion and fullPackage under the keys that isUpToDate reads back.
        downloading = false
        progress = -1
        if (error == null) {
            SettingsStore(context).run {
                otaFileVersion = targetVersion
                prefs.edit().putString("OTA_FILE_VERSION", otaFileVersion).apply()
            }
            SettingsStore(context).run {
                otaFileVersionFull = fullPackage
                prefs.edit().putBoolean("OTA_FILE_VERSION_FULL", otaFileVersionFull).apply()
            }
            targetVersion?.let { trackingDispatcher.onScreenChanged(it) }
        }
        listeners.forEach { it.onDownloadFailed(error) }
    }

    /**
     * Relayed to listeners as onCompleted.
     */
    override fun onUploadAborted() {
        listeners.forEach { it.onCompleted() }
        working = true
    }

    /**
     * Relayed to listeners as onDownloadStarted.
     */
    override fun onDownloadStarted() {
        downloading = true
        listeners.forEach { it.onDownloadStarted() }
    }

    override fun onUploadProgress(progress: Int) {
        listeners.forEach { it.onInstallProgressed(progress) }
    }

    override fun onUpdateAvailable(
        version: String?, size: String?, whats: String?, full: Boolean, progress: Int,
    ) {
        fullPackage = full
        targetVersion = version
        sizeText = size
        whatsNew = whats
        // The service sends the file size as text.
        fileSize = size?.toIntOrNull() ?: 0
        // Example: a non-null version with size 1024 reports 1024 and notifies the dispatcher; a
        // null version or a size of 0 reports -1, although the fields above keep what was
        // received.
        if (version != null && fileSize > 0) {
            sizeListeners.forEach { it.onSizeChanged(fileSize) }
            trackingDispatcher.onValueChanged(version)
        } else {
            sizeListeners.forEach { it.onSizeChanged(-1) }
        }
    }

    // 사용: 기존 다운로드 서비스 연결을 해제하고 롬 다운로드 서비스로 다시 바인딩
    fun rebindRom() {
        // Both unbinds are tried because downloadService does not record which connection supplied
        // it; unbinding the one that is not bound throws, and that exception is swallowed.
        if (downloadService != null) {
            try {
                context.unbindService(fileConnection)
            } catch (e: Exception) { /* 이미 언바인드된 경우 예외 무시 */
            }
            try {
                context.unbindService(romConnection)
            } catch (e: Exception) { /* ignore */
            }
        }
        // romConnection starts the download once the service connects.
        context.bindService(
            Intent(context, OTAFileDownloadService::class.java),
            romConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    // 사용: 저장된 버전/풀 패키지 여부가 대상과 같고 마지막 버전과 다르며 업데이트 파일이 있는지 확인
    fun isUpToDate(): Boolean {
        // Example: stored version A with flag false, targetVersion A, fullPackage false,
        // lastFileVersion B and an existing file give true; if lastFileVersion were also A, the
        // result is false.
        val filePath = File(
            "${context.applicationContext.filesDir.absolutePath}/HUD/update.dat"
        )
        val versionOk = SettingsStore(context).run {
            prefs.getString("OTA_FILE_VERSION", "") == targetVersion
        }
        val hasNew = lastFileVersion != targetVersion
        val fullOk = SettingsStore(context).run {
            prefs.getBoolean("OTA_FILE_VERSION_FULL", false) == fullPackage
        }
        return versionOk && hasNew && fullOk && filePath.exists()
    }

    fun hasListener(listener: StateListener?): Boolean {
        // A null listener is never considered registered.
        if (listener == null) return false
        return listeners.contains(listener)
    }

    // 사용: 마지막 버전을 저장하고 다운로드 서비스로 업데이트 확인을 요청
    fun startDownload(latestVersion: String) {
        // The version is stored in memory and under LAST_FILE_VERSION before any binding, so
        // fileConnection can read it on connect.
        lastFileVersion = latestVersion
        SettingsStore(context).run {
            lastFileVersion = this@OtaUpdateManager.lastFileVersion
            prefs.edit().putString("LAST_FILE_VERSION", lastFileVersion).apply()
        }

        if (downloadService != null) {
            try {
                context.unbindService(fileConnection)
            } catch (ignore: Exception) {
            }
            try {
                context.unbindService(romConnection)
            } catch (ignore: Exception) {
            }
        }

        // While a download is running, no new bind is made.
        if (!downloading) {
            context.bindService(
                Intent(context, OTAFileDownloadService::class.java),
                fileConnection,
                Context.BIND_AUTO_CREATE
            )
        }
        // The unbinds above do not clear downloadService, so a service from an earlier binding
        // gets this check directly, in addition to the check made when a fresh bind connects.
        downloadService?.checkForUpdates(latestVersion)
    }
}
