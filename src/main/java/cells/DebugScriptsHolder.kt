/*
 * Settings cell that opens a terminal dialog. The init block builds one AlertDialog around a
 * white-text EditText, and the layout's enable button shows it. The positive button is handled by
 * a DialogClickListener that receives this holder. onCommandSubmit holds a nullable callback that
 * callers may set.
 */
package cells

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R
import app.dashboard2.DialogClickListener

class DebugScriptsHolder(group: ViewGroup) : SettingCellHolder(
    LayoutInflater.from(group.context).inflate(
        R.layout.vh_settings_cell_debug_scripts,
        group,
        false
    ), SettingCellHolder.CellType.DEBUG_SCRIPS
) {
    /**
     * Created in code rather than found in the layout, so it appears only as the dialog's content
     * view.
     */
    val commandLineInput: EditText = EditText(itemView.context)
    var terminalDialog: AlertDialog? = null
    var onCommandSubmit: ((String) -> Unit)? = null

    init {
        val btEnableCommandLine = itemView.findViewById<Button>(R.id.btn_enable_command_line)
        val llCommandLine = itemView.findViewById<LinearLayout>(R.id.ll_command_line)
        val btRunCommand = itemView.findViewById<Button>(R.id.btn_run_command)
        val etCommand = itemView.findViewById<EditText>(R.id.et_command_line)
        if (terminalDialog != null) {
            terminalDialog!!.dismiss()
        }
        commandLineInput.setTextColor(Color.WHITE)
        if (terminalDialog == null) {
            val builder = AlertDialog.Builder(itemView.context)
            var title: String? = null
            title = itemView.context.resources.getString(R.string.settings_advanced_section_terminal_title)
            builder.setTitle(title)
            builder.setView(commandLineInput)
            builder.setCancelable(true)
            var text: String? = null
            text = itemView.context.resources.getString(R.string.settings_advanced_terminal_modal_button)
            builder.setPositiveButton(text, DialogClickListener(this))
            // The dialog is created once per holder and reused, so each tap redisplays the same
            // input with whatever text it held before.
            terminalDialog = builder.create()
        }
        btEnableCommandLine.setOnClickListener {
            // Returns silently if terminalDialog has been set to null, since it is a public var;
            // otherwise the same dialog is shown again.
            if (terminalDialog == null) {
                return@setOnClickListener
            }
            terminalDialog!!.show()
        }
    }

}
