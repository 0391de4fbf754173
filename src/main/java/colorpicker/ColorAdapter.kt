/*
 * Shows a fixed list of named colors, one ColorViewHolder per name. Each bind looks up the name's
 * color value in HwColorTable and marks the cell as selected only when the name equals
 * settings.currentColor. It also installs a click listener. A click reports the color through
 * onColorSelected and then refreshes the old and new cells, so the selection mark moves.
 */
package colorpicker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R
import com.renrovel.drive.views.HwColorSelectorView
import com.renrovel.drive.views.override.HwColorTable
import app.prefs.SettingsStore
import app.settings.list.ColorClickListener

class ColorAdapter(
    private val context: Context,
    private val settings: SettingsStore
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The order of this list sets each cell's position, and indexOfColor relies on it to map a
     * color name back to the position to refresh.
     */
    private val colors = listOf<String>("Red", "Green", "Blue", "Magenta", "Black",
        "Yellow", "Grey", "Cyan", "Ivory", "Maroon")

    var onColorSelected : ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.vh_color_selector_cell, parent, false)

        return ColorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    fun indexOfColor(selectedColor: String): Int {
        return colors.indexOf(selectedColor)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ColorViewHolder).also {
            it.selectedColorName = colors[position]
            val colorValue = HwColorTable.getColorValue(colors[position])
            it.itemView.findViewById<HwColorSelectorView>(R.id.hwcsv).setCurrentColor(colorValue)

            if (colors[position] != settings.currentColor) {
                it.itemView.findViewById<HwColorSelectorView>(R.id.hwcsv).setColorSelected(false)
            } else {
                it.itemView.findViewById<HwColorSelectorView>(R.id.hwcsv).setColorSelected(true)
            }

            it.itemView.setOnClickListener(
                ColorClickListener({ clickedColor ->
                    val index1 = indexOfColor(settings.currentColor)
                    val index2 = indexOfColor(clickedColor)

                    onColorSelected?.invoke(clickedColor)

                    // mark current
                    notifyItemChanged(index1)
                    // mark selected
                    notifyItemChanged(index2)
                }, it)
            )
        }
    }
}
