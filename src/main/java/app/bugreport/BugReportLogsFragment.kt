/*
 * Runs the bug-report screen: it offers message-only, phone-settings and device-log attachments,
 * and downloads the chosen device log as chunked packets. When the view is created, setupButtons
 * binds the buttons and, if the device is connected, registers for diagnostic packets and asks
 * which logs remain. onPacket sends incoming packets to one of two handlers. Those handlers fill
 * receivedPackets and remainedLogTypes, update the views and call setupButtons again when a
 * download ends. showDownloadProgress must clear the chunk list before it requests a log, because
 * the handler treats the download as complete when the list size reaches the chunk count.
 */
package app.bugreport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwTextView
import com.cydevia.network.HudNetworkService
import com.cydevia.network.packet.BasePacket
import com.cydevia.network.packet.diagnostic.CrushLogDiagnosticEventPacket
import com.cydevia.network.packet.diagnostic.RemainDiagnosticLogEventPacket
import com.cydevia.network.packet.diagnostic.RemainDiagnosticRequestPacket
import dagger.hilt.android.AndroidEntryPoint
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import io.realm.Realm
import map.MapContentEngine
import app.network.PacketClassSet
import app.network.PacketRegistry
import javax.inject.Inject

@AndroidEntryPoint
class BugReportLogsFragment : BaseHiltFragment(), PacketRegistry.PacketListener  {
    /**
     * This map is emptied by clearViews when the view is destroyed.
     */
    val views2: MutableMap<Int, View> = mutableMapOf()
    // Здесь хранятся полученные пакеты логов
    val receivedPackets = ArrayList<Any>()

    @Inject
    lateinit var bleCommunicationManager: HudConnection
    @Inject
    lateinit var deviceCommunicationProxy: HudSettingsSync
    @Inject
    lateinit var realm: Realm
    @Inject
    lateinit var mapEngine: MapContentEngine

    /**
     * Type 0 routes crash-log chunk packets through the assembly and send path.
     */
    val crushLogHandler = BugReportEventHandler(this, 0)


    // Здесь хранится информация о том, какие логи можно скачать
    val remainedLogTypes: ArrayList<LogType> = ArrayList()

    /**
     * Any type other than 0 routes remaining-log packets to the branch that reveals the attach
     * rows.
     */
    val remainLogHandler = BugReportEventHandler(this, 1)

    /**
     * This runs from onViewCreated and again from the handler after a download. Buttons map to
     * click codes 0 to 5, and the log rows start hidden until the device reports them.
     */
    fun setupButtons() {
        // Вложение только сообщения
        this.view?.findViewById<HwButton>(R.id.btn_msg_only)?.setOnClickListener(BugReportClickListener(this, 0))
        // Вложение настроек телефона
        this.view?.findViewById<HwButton>(R.id.btn_attach_phone_settings)?.setOnClickListener(BugReportClickListener(this, 1))
        // Кнопки с логами
        this.view?.findViewById<LinearLayout>(R.id.ll_attach_crash_logs)?.visibility = View.GONE
        this.view?.findViewById<HwButton>(R.id.btn_attach_crash_logs)?.setOnClickListener(BugReportClickListener(this, 2))

        this.view?.findViewById<LinearLayout>(R.id.ll_attach_obd_logs)?.visibility = View.GONE
        this.view?.findViewById<HwButton>(R.id.btn_attach_obd_logs)?.setOnClickListener(BugReportClickListener(this, 3))

        this.view?.findViewById<LinearLayout>(R.id.ll_attach_light_logs)?.visibility = View.GONE
        this.view?.findViewById<HwButton>(R.id.btn_attach_light_logs)?.setOnClickListener(BugReportClickListener(this, 4))

        // Отмена
        this.view?.findViewById<HwButton>(R.id.btn_cancel)?.setOnClickListener(BugReportClickListener(this, 5))

        // Группа с кнопками
        this.view?.findViewById<ViewGroup>(R.id.ll_bug_report_buttons)?.visibility = View.VISIBLE
        // Группа с прогрессом
        this.view?.findViewById<ViewGroup>(R.id.cl_progress)?.visibility = View.GONE

        // A null or false connection state skips everything. The listener is registered before the
        // request is sent, so the reply reaches onPacket.
        if (deviceCommunicationProxy.connectedData.value == true){
            val packetSet = PacketClassSet()
            packetSet.addPacketClass(CrushLogDiagnosticEventPacket::class.java)
            packetSet.addPacketClass(RemainDiagnosticLogEventPacket::class.java)
            bleCommunicationManager.addListener(this, packetSet)
            val request = RemainDiagnosticRequestPacket()
            // If no current service exists, no request goes out and the log rows stay hidden.
            val service: HudNetworkService? = this.deviceCommunicationProxy.connection.getReadyService()
            service?.sendPacket(request)
        }
    }

    /**
     * Only the three log types start a download in showDownloadProgress; MESSAGE_ONLY and
     * PHONE_SETTINGS fall through to the empty branch.
     */
    enum class LogType {
        MESSAGE_ONLY,
        PHONE_SETTINGS,
        CRASH_LOGS,
        OBD_LOGS,
        LIGHT_SENSORS_LOGS
    }

    /**
     * Packets of any other class are ignored. The nullable context is passed on, and the handler's
     * assembly path dereferences it with !!.
     */
    override fun onPacket(packet: BasePacket?) {
        if (packet is CrushLogDiagnosticEventPacket){
            crushLogHandler.accept(packet, context)
        } else if (packet is RemainDiagnosticLogEventPacket) {
            remainLogHandler.accept(packet, context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.hw_fragment_bug_report_logs_selector, container, false)
        // The inflated view is returned; super.onCreateView is only the fallback when inflation
        // yields null.
        return view ?: return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Clearing the list here starts each download's size-versus-count check from zero, and the
     * label reads "0/0" until the first chunk arrives.
     */
    fun showDownloadProgress(logType: LogType) {
        // Подготовка
        // Ресетим Лист с логами
        receivedPackets.clear()
        // Ресетим статус
        this.view?.findViewById<HwTextView>(R.id.hwtv_download_progress_context)?.text = "0/0"
        // Click code 6 belongs to the cancel button on the progress panel.
        this.view?.findViewById<HwButton>(R.id.hwb_cancel_download_logs)?.setOnClickListener(BugReportClickListener(this, 6))

        // Видимость блоков
        this.view?.findViewById<ViewGroup>(R.id.ll_bug_report_buttons)?.visibility = View.GONE
        // The progress panel replaces the button panel, and setupButtons reverses this swap once
        // the download ends.
        this.view?.findViewById<ViewGroup>(R.id.cl_progress)?.visibility = View.VISIBLE

        // Each log type maps to a category string, and all three requests use -1 as the first
        // argument.
        when (logType){
            LogType.CRASH_LOGS -> {
                this.deviceCommunicationProxy.sendCrushLogRequest(-1, "LOG_CATEGORY_CRUSH")
            }
            LogType.OBD_LOGS -> {
                this.deviceCommunicationProxy.sendCrushLogRequest(-1,"LOG_CATEGORY_OBD")
            }
            LogType.LIGHT_SENSORS_LOGS -> {
                this.deviceCommunicationProxy.sendCrushLogRequest(-1,"LOG_CATEGORY_LIGHT")
            }
            else -> {
            }
        }

    }

    override fun onDestroy() {
        // Any transfer in progress is cancelled, and the fragment is removed as a packet listener
        // before the base class tears it down.
        this.deviceCommunicationProxy.sendCrushLogCancel()
        bleCommunicationManager.removeListener(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearViews runs after super.onDestroyView and empties views2.
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    override fun clearViews(){
        views2.clear()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
