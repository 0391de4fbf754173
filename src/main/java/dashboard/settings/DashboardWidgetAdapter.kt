/*
 * Feeds a RecyclerView that lists dashboard side widgets as square preview tiles, each with a base
 * icon, a color-tinted top icon, a caption and a lock overlay. When the adapter is attached, it
 * takes all SideWidget values and can keep only readout kinds. It then decides a locked flag for
 * each gauge kind by turning segments of the pipe-separated OBDSupportedPIDs hex text into bit
 * strings and testing fixed positions. Binding reads that flag back, with unit and color settings
 * from SettingsStore, and can size tiles from the parent's dimensions. SpacingDecoration gives the
 * first and last tiles large outer gaps so they can line up with the list's middle.
 */
package dashboard.settings

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R
import app.prefs.SettingsStore
import com.renrovel.drive.models.dashboard.SideWidget
import com.renrovel.drive.models.dashboard.WidgetKind
import com.renrovel.drive.models.dashboard.getSideWidgetIcon
import com.renrovel.drive.models.dashboard.getSideWidgetTopIcon
import com.renrovel.drive.views.override.HwColorTable
import com.renrovel.drive.views.override.HwTextView

class DashboardWidgetAdapter(context: Context, editing: Boolean, private val filterCompatible: Boolean,
                             private val validateLocks: Boolean, private val OBDSupportedPIDs: String,
                             private val settingsProvider: SettingsStore, private val itemSize: Int)
    : RecyclerView.Adapter<DashboardWidgetAdapter.WidgetViewHolder>() {

    class WidgetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val previewImage: ImageView = view.findViewById(R.id.iv_widget_preview)
        val previewTopImage: ImageView = view.findViewById(R.id.iv_widget_preview_top)
        val description: HwTextView = view.findViewById(R.id.hwtv_widget_description)
        val lockView: View = view.findViewById(R.id.v_widget_lock_view)
        val obdLockedDescription: HwTextView = view.findViewById(R.id.tv_obd_locked_desc)
        init {
            // Starts hidden; onBindViewHolder sets its text but never changes its visibility.
            description.visibility = View.GONE
        }
    }

    /**
     * widgets and parentView are set only in onAttachedToRecyclerView, so the RecyclerView must
     * attach this adapter before getItemCount or onBindViewHolder runs, or the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var widgets: Array<SideWidget>
    private lateinit var parentView: RecyclerView

    /**
     * Turns hex text into a bit string of four characters per digit, most significant first: '
     * 0x1A ' is trimmed to '0x1A', loses its first '0x' to become '1A', and yields '0001' + '1010'
     * = '00011010'. Blank input returns an empty string, and a non-hex character makes
     * Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    private fun hexToBinary(hexVal: String): String {
        // Trim characters up to and including space from both ends
        var lastIndex = hexVal.length - 1
        var startPosDefined = false
        var firstIndex = 0
        while (firstIndex <= lastIndex) {
            // b is true for a character at or below space, tested at the left end until a visible
            // character is found, then at the right end.
            val b = (if (startPosDefined) hexVal[lastIndex] else hexVal[firstIndex]) <= ' '
            if (!startPosDefined) {
                if (b) {
                    ++firstIndex
                } else {
                    startPosDefined = true
                }
            } else if (b) {
                --lastIndex
            } else {
                break
            }
        }
        // firstIndex..lastIndex is now the visible span; for all-blank input firstIndex passes
        // lastIndex and the span is empty.
        val hexValue = hexVal.subSequence(firstIndex, lastIndex + 1)
                .toString().replaceFirst("0x".toRegex(), "")
        var binaryVal = ""
        var intVal: Int
        var binaryFragment: String
        for (i in hexValue.indices) {
            intVal = Integer.parseInt("" + hexValue[i], 16)
            binaryFragment = Integer.toBinaryString(intVal)
            // Left-pads each digit's bits, so 1 becomes '0001' and every digit fills exactly four
            // places, keeping bit index n inside hex digit n / 4.
            while (binaryFragment.length < 4) {
                binaryFragment = "0$binaryFragment"
            }
            binaryVal += binaryFragment
        }
        return binaryVal
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Each attach rebuilds the list from all SideWidget values.
        widgets = SideWidget.values()
        if (filterCompatible) {
            widgets = widgets.filter { it.type is WidgetKind.ReadoutKind }.toTypedArray()
        }
        widgets.forEach {
            // Only GaugeKind entries get their lock recomputed; the flag is written onto the
            // SideWidget entries themselves and read back in onBindViewHolder.
            if (it.type is WidgetKind.GaugeKind) {
                val dashName = it.name
                val obdValidated: Boolean
                // With validateLocks false, or an empty first segment, every gauge widget ends up
                // locked. Splitting on the literal '|' gives at least one element even for an
                // empty string, so the first-segment check is what decides.
                if (validateLocks) {
                    // Each widget is unlocked by its bit in the supported PID bitmask
                    obdValidated = if (OBDSupportedPIDs.split("|").isNotEmpty() &&
                                        OBDSupportedPIDs.split("|")[0].isNotEmpty()) {
                        // Each case reads a fixed index of one segment's bit string. With segment
                        // 0 equal to 'FFF0', index 11 is the last bit of the third digit and is
                        // '1', while index 14 lies in the '0' digit and is '0'. A segment needs
                        // enough digits for its index: two for 4, three for 11, four for 14 and
                        // 15, seven for 27.
                        when (dashName) {
                            SideWidget.RPM.dashName -> {
                                if (OBDSupportedPIDs.split("|").isNotEmpty()) {
                                    val result = hexToBinary(OBDSupportedPIDs.split("|")[0])
                                    if (result.isNotEmpty()) result[11] != '0' else false
                                } else {
                                    true
                                }
                            }
                            // Battery tests no bit and is unlocked whenever the first segment is
                            // non-empty.
                            SideWidget.Battery.dashName -> true
                            SideWidget.Gasoline.dashName -> {
                                // Reads the second segment; with fewer than two segments the
                                // widget stays locked.
                                if (OBDSupportedPIDs.split("|").size > 1) {
                                    val result = hexToBinary(OBDSupportedPIDs.split("|")[1])
                                    if (result.isNotEmpty()) result[14] != '0' else false
                                } else {
                                    false
                                }
                            }
                            SideWidget.GasolineConsumption.dashName -> {
                                if (OBDSupportedPIDs.split("|").isNotEmpty()) {
                                    val result = hexToBinary(OBDSupportedPIDs.split("|")[0])
                                    // Unlocked if either of two adjacent bits in the first segment
                                    // is set.
                                    if (result.isNotEmpty()) result[14] != '0' || result[15] != '0' else false
                                } else {
                                    false
                                }
                            }
                            SideWidget.EngineCoolantTemp.dashName -> {
                                if (OBDSupportedPIDs.split("|").isNotEmpty()) {
                                    val result = hexToBinary(OBDSupportedPIDs.split("|")[0])
                                    if (result.isNotEmpty()) result[4] != '0' else false
                                } else {
                                    false
                                }
                            }
                            SideWidget.EngineOilTemp.dashName -> {
                                // Reads the third segment; with fewer than three segments the
                                // widget stays locked.
                                if (OBDSupportedPIDs.split("|").size > 2) {
                                    val result = hexToBinary(OBDSupportedPIDs.split("|")[2])
                                    if (result.length > 27) result[27] != '0' else false
                                } else {
                                    false
                                }
                            }
                            else -> false
                        }
                    } else {
                        false
                    }
                } else {
                    obdValidated = false
                }
                // locked is the inverse of the result, so any gauge not matched by a case above
                // stays locked.
                it.locked = !obdValidated
            }
        }
        // Kept for the fallback sizing in onBindViewHolder.
        parentView = recyclerView
    }

    override fun getItemCount() = widgets.size

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        // The boolean passed to both icon lookups is whether speedUnitType equals 0.
        holder.previewImage.setImageResource(
                widgets[position].dashName.getSideWidgetIcon(settingsProvider.speedUnitType == 0))
        holder.previewTopImage.setImageResource(
                widgets[position].dashName.getSideWidgetTopIcon(settingsProvider.speedUnitType == 0))
        val color = HwColorTable.getColorValue(settingsProvider.currentColor)
        // MULTIPLY tints only the top icon with the current color from HwColorTable; the base
        // preview keeps its own colors.
        holder.previewTopImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        // INVISIBLE rather than GONE keeps the overlay's space in the tile layout.
        holder.lockView.visibility = if (widgets[position].locked) View.VISIBLE else View.INVISIBLE
        // Each known widget maps to a string resource; any other entry gets an empty caption.
        holder.description.text = when (widgets[position]) {
            SideWidget.Speedo -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_speed)
            SideWidget.MaxSpeedo -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_speed_max)
            SideWidget.AvgSpeedo -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_speed_avg)
            SideWidget.Weather -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_weather)
            SideWidget.Time -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_time)
            SideWidget.Distance -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_trip_distance)
            SideWidget.Cost -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_fuel_cost)
            SideWidget.TripTime -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_trip_time)
            SideWidget.ETA -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_eta)
            SideWidget.Empty -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_none)
            SideWidget.RPM -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_obd_rpm)
            SideWidget.Battery -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_obd_battery)
            SideWidget.Gasoline -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_fuel_level)
            SideWidget.GasolineConsumption -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_fuel_economy)
            SideWidget.EngineCoolantTemp -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_obd_engine_coolant_temperature)
            SideWidget.EngineOilTemp -> holder.itemView.context.resources
                    .getString(R.string.settings_widgets_obd_engine_oil_temperature)
            else -> ""
        }

        when {
            // Falls back to a square of min(parent width, parent height / 3) when the tile has no
            // layout params or zero height, as happens when itemSize is 0. For example, a 300 x
            // 1200 parent gives 300, and a 600 x 600 parent gives 200.
            holder.itemView.layoutParams == null -> {
                holder.itemView.layoutParams = RecyclerView.LayoutParams(Math.min(parentView.width, parentView.height / 3),
                        Math.min(parentView.width, parentView.height / 3))
            }
            holder.itemView.layoutParams.height == 0 -> {
                holder.itemView.layoutParams = RecyclerView.LayoutParams(Math.min(parentView.width, parentView.height / 3),
                        Math.min(parentView.width, parentView.height / 3))
            }
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_setting_dashboard_widget, parent, false)
        // Every tile starts as an itemSize square; onBindViewHolder replaces this only when it is
        // missing or zero-height.
        view.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        return WidgetViewHolder(view)
    }

    /**
     * Sets vertical gaps per adapter position, with the outer edges of the list widened, and one
     * shared left inset.
     */
    class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View,
                                     parent: RecyclerView, state: RecyclerView.State) {
            val totalItems = parent.adapter?.itemCount ?: 0
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1), which falls to the
            // else branch unless the adapter is empty and totalItems - 1 is also -1.
            val currentItem = parent.getChildAdapterPosition(view)
            // Branches are tried in order, so with a single item position 0 matches the first
            // branch and gets only the first-item gaps.
            when (currentItem) {
                0 -> {
                    // For example, (1000 - 200) / 2 = 400 px puts a 200 px tall first tile between
                    // 400 and 600, centered in a 1000 px parent when spacing equals the tile
                    // height.
                    outRect.top = (parent.height - spacing) / 2
                    // 20 dp is converted to pixels with the system display density, e.g. 40 px at
                    // density 2.0.
                    outRect.bottom = (20 * Resources.getSystem().displayMetrics.density).toInt()
                }
                totalItems - 1 -> {
                    outRect.top = (20* Resources.getSystem().displayMetrics.density).toInt()
                    outRect.bottom = (parent.height - spacing) / 2
                }
                else -> {
                    outRect.top = (20 *  Resources.getSystem().displayMetrics.density).toInt()
                    outRect.bottom = (20 * Resources.getSystem().displayMetrics.density).toInt()
                }
            }
            // Every tile gets the same left inset, which centers a tile as wide as spacing: (720 -
            // 200) / 2 = 260 px.
            outRect.left = (parent.width - spacing) / 2
        }
    }
}
