/*
 * Provides the shared base for settings list rows. Each concrete cell inflates its own layout and
 * passes it here together with a CellType, and the init block then looks up every widget that any
 * row layout might contain. Views missing from a given layout stay null, so every setter uses safe
 * calls and does nothing on rows without that widget. SettingCellFactory.create switches on
 * CellType's integer codes to pick the subclass.
 */
package app.settings.cell

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.RangeSlider
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton

/**
 * cellType records which layout variant this holder was built for. The subclass must already have
 * inflated the view before this constructor runs its lookups.
 */
abstract class SettingCellHolder(
    view: View,
    val cellType: CellType
) : RecyclerView.ViewHolder(view), TitledCell {

    /**
     * These are nullable vars because one lookup pass serves many layouts, and a row layout
     * without a given id leaves that field null.
     */
    var titleView: TextView?       = null
    var valueView: TextView?       = null

    var leftIconView: ImageView?   = null
    var rightIconView: ImageView?  = null

    var seekBar: AppCompatSeekBar? = null
    var rangeSlider: RangeSlider?  = null

    var switchView: SwitchCompat?  = null

    var versionView: TextView?       = null

    var termsButton: HwButton?  = null
    var bugReportButton: HwButton?  = null

    init {
        view.run {
            findViewById<ViewGroup>(R.id.cl_root)
            titleView       = findViewById(R.id.tv_device_setting_cell_title)
            valueView       = findViewById(R.id.tv_device_setting_cell_value_description)

            leftIconView    = findViewById(R.id.iv_ic_left_cell)
            rightIconView   = findViewById(R.id.iv_ic_right_cell)

            seekBar         = findViewById(R.id.seek_value)
            rangeSlider     = findViewById(R.id.seek_double_value)

            switchView      = findViewById(R.id.sw_value)

            versionView     = findViewById(R.id.hwtv_version_name)
            findViewById<TextView>(R.id.tv_device_setting_cell_value)
            termsButton     = findViewById(R.id.b_term_and_condition)
            bugReportButton = findViewById(R.id.b_send_bug_report)
        }
    }

    override fun setTitle(title: String) {
        titleView?.text = title
    }

    open fun setValue(value: String) {
        valueView?.text = value
    }

    open fun setVersion(version: String) {
        versionView?.text = version
    }

    /**
     * When the layout has no title view, the safe call yields null and toString turns it into the
     * text "null", not an empty string.
     */
    fun getTitle(): String {
        return titleView?.text.toString()
    }

    val title: String @JvmName("titleValue") get() = getTitle()

    open fun setTitleAlignedStart(alignedStart: Boolean) {
        titleView?.gravity = if (alignedStart) Gravity.LEFT else Gravity.CENTER
    }

    open fun setSwitchChecked(checked: Boolean) {
        switchView?.isChecked = checked
    }

    /**
     * Both arguments are drawable resource ids, and each is applied only if its icon view exists
     * in this row's layout.
     */
    open fun setIcons(leftIcon: Int, rightIcon: Int) {
        leftIconView?.setImageResource(leftIcon)
        rightIconView?.setImageResource(rightIcon)
    }

    open fun setSeekProgress(progress: Int) {
        seekBar?.progress = progress
    }

    /**
     * iType is the RecyclerView view-type code that SettingCellFactory.create compares against in
     * order, so codes must stay distinct; for example, HEADER's -3 yields a HeaderCell.
     * Separators, headers and footers use negative codes.
     */
    enum class CellType(
        val iType: Int
    ) {

        SEEKER(4),
        SEPARATOR(-1),
        SEPARATOR_MARGINED(-2),
        HEADER(-3),
        HEADER_INFO(-5),
        FOOTER(-6),
        SETTINGS_FOOTER(-4),
        ACCESSORY(1),
        ACCESSORY_WITH_VALUE(2),
        ACCESSORY_WITH_MID_VALUE(10),
        ACCESSORY_WITH_TWO_LINE_VALUE(3),
        ACCESSORY_WITH_RED_DOT_ALERT(8),
        ACCESSORY_WITH_RED_DOT_OR_DESCRIPTION(9),
        DASHBOARD_EDITOR(21),
        DEVICE_STATUS(22),
        SWITCH(7),
        SEEKER_WITH_ICONS(5),
        SEEKER_WITH_ICONS_AND_VALUE(6),
        SEEKER_TWO_SIDED(11),
        OPTION_WITH_CHECKMARK(30),
        OPTION_WITH_CHECKMARK_AND_DESCRIPTION(31),
        BUTTON(32),
        COLOR_SELECTOR(24),
        CASTING_MODE(25),
        DEBUG_SCRIPS(42),
        CAR_SELECTOR(23),
        RED_COLOR_ACTION(43),
    }
}
