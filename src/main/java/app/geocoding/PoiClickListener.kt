/*
 * Click on one POI category chip of the address search (the cell at position in the holder's chip row):
 * tells the holder's listener the category's name as the chip shows it.
 */
package app.geocoding

import android.view.View
import app.ui.address.PoiListHolder
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

class PoiClickListener(private val holder: PoiListHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.listener?.onPoiSelected(v.findViewById<HwTextView>(R.id.tv_poi_cell_name).text.toString())
    }
}
