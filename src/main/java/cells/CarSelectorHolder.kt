/*
 * Settings cell holding a horizontal car-type list. The holder registers itself as a click
 * listener on the list's adapter. It forwards every click to selectorListener as onCarSelected,
 * without passing which car was chosen.
 */
package cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R
import app.settings.CarTypeAdapter
import app.settings.CarTypeItemDecoration

class CarSelectorHolder(parent: ViewGroup) :
    SettingCellHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.vh_setting_cell_car_selector, parent, false),
        SettingCellHolder.CellType.CAR_SELECTOR
    ), View.OnClickListener {
    var selectorListener: CarSelectionListener? = null

    interface CarSelectionListener {
        fun onCarSelected()
    }

    var carSelectorList: RecyclerView
    /**
     * Ignores the clicked view; with no listener set, clicks are dropped.
     */
    override fun onClick(v: View) {
        if (selectorListener != null) {
            selectorListener!!.onCarSelected()
        }
    }

    init {
        carSelectorList = itemView.findViewById<View>(R.id.rv_car_selector) as RecyclerView
        val carTypeAdapter = CarTypeAdapter(0)
        carSelectorList.adapter = carTypeAdapter
        // Registering this holder is what routes adapter clicks into onClick.
        carTypeAdapter.clickListeners.add(this)
        carSelectorList.addItemDecoration(CarTypeItemDecoration())
        carSelectorList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }
}
