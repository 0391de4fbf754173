/*
 * Fills a plain list cell with two address lines and a distance string supplied by the caller.
 * bind sits in the companion object and takes the holder as an explicit argument.
 */
package app.ui.address

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import address.Address2
import app.navigation2.AddressFormatter

/**
 * Holder for an address cell with two address lines and a distance
 */

class AddressLinesHolder(cellView: View) : RecyclerView.ViewHolder(cellView) {

    val firstLineText: HwTextView = cellView.findViewById(R.id.hwtvAddressNameFrsLine)
    val secondLineText: HwTextView = cellView.findViewById(R.id.hwtvAddressNameNdLine)
    val distanceText: HwTextView = cellView.findViewById(R.id.hwtvAddressDistance)

    fun bind(item: Address2, distance: String) {
            var frsLine = AddressFormatter.formatStreetLine(item.address)
            var sndLine = AddressFormatter.formatCityLine(item.address)
            // Uses the same two-line rule as the favorite cell. The city line is cut after
            // the street line, then stripped of leading ',' and ' '.
            sndLine = sndLine.substringAfter(frsLine)
            sndLine = sndLine.trimStart(',')
            sndLine = sndLine.trimStart(' ')
            if (sndLine.isEmpty()){
                frsLine = AddressFormatter.formatPlaceTitle(item.address)!!
                var streetTemp: String = ""
                if (item.address.getAddressLine(0) != null){
                    streetTemp = item.address.getAddressLine(0)!!
                    streetTemp = streetTemp.substringAfter(frsLine)
                    streetTemp = streetTemp.trimStart(',')
                    streetTemp = streetTemp.trimStart(' ')
                }
                sndLine = streetTemp
            }

            firstLineText.text = frsLine
            secondLineText.text = sndLine
            // The distance is shown exactly as passed in. No formatting happens here.
            distanceText.text = distance



        }

}
