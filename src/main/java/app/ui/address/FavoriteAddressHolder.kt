/*
 * Shows one home or work favorite in the menu list, either as a saved address with its distance or
 * as an add prompt when no address is saved. The owner calls bind for each cell. bind chooses the
 * icon, texts, separator visibility and click handlers, and stores the listener and home flag.
 * Click handlers are AddressCellClickListener instances that receive this holder, the item and a
 * tag of 0, 1 or 2. resetAnimation moves the icon, texts and container back to their resting
 * position and restores the default cell background.
 */
package app.ui.address

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import address.Address2
import app.menu.AlternativeMenuViewHolder
import app.navigation2.AddressFormatter

/**
 * Holder for the home or work favorite address cell
 */
class FavoriteAddressHolder(cellView: View, private val context: Context) : AlternativeMenuViewHolder(cellView) {

    /**
     * Callbacks the owner supplies through bind. Each call carries the home flag, which lets a
     * single listener tell the home cell from the work cell.
     */
    interface FavoriteActionListener {

        fun onItemClick(home: Boolean, item: Address2?)

        fun onItemLongClick(home: Boolean, item: Address2?)

        fun onHomeWorkToggle(home: Boolean, animate: Boolean)


    }

    // First line
    private val firstLineText: TextView = cellView.findViewById(R.id.hwtvAddressNameFrsLine)

    // Second line
    private val secondLineText: TextView = cellView.findViewById(R.id.hwtvAddressNameNdLine)

    // Distance to the destination
    private val distanceText: TextView = cellView.findViewById(R.id.hwtvAddressDistance)

    // Home or work icon
    private val homeWorkIcon: ImageView = cellView.findViewById(R.id.ivAddressCellHomeWorkIcon)

    // Bottom layout: clear action
    private val bottomLayout: ConstraintLayout = cellView.findViewById(R.id.bottom_clear_background)

    // Separator lines
    private val topFullLine: View = cellView.findViewById(R.id.v_top_full_line)
    /**
     * bind shows these lines first, then the empty-state branch hides the bottom full line of an
     * empty home cell and both top lines of an empty work cell.
     */
    private val topHalfLine: View = cellView.findViewById(R.id.v_top_half_line)
    private val bottomFullLine: View = cellView.findViewById(R.id.v_bot_full_line)
    private val bottomHalfLine: View = cellView.findViewById(R.id.v_bot_half_line)

    // Animation status
    @JvmField var isAtRest: Boolean = true

    // Flag. True = home, false = work
    @JvmField var isHome: Boolean = true

    // Main thread handler
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * Duration in milliseconds of each slide-back in resetAnimation. The distance fade-in uses
     * zero instead, so the distance reappears at once.
     */
    @JvmField val animDuration = 180L

    // Action listener
    @JvmField var listener: FavoriteActionListener? = null

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    // Binds the cell to a home or work address, or to an empty placeholder
    fun bind(flag: Boolean, item: Address2?, distanceText: String?, listener: FavoriteActionListener?) {

        // Stored before the branches below because they read isHome rather than the flag argument.
        this.isHome = flag
        // Replaced on every bind, including with null.
        this.listener = listener
        if (flag) {
            this.homeWorkIcon.setImageResource(R.drawable.ic_home)
        } else {
            this.homeWorkIcon.setImageResource(R.drawable.ic_work)
        }

        topFullLine.visibility = View.VISIBLE
        topHalfLine.visibility = View.VISIBLE
        bottomFullLine.visibility = View.VISIBLE

        // Handling different states
        if (item == null) { // There is no data for this particular item
            // First line
            if (isHome) {
                // An empty home cell shows the home title and the add-home prompt. An empty work
                // cell shows the work equivalents.
                this.firstLineText.text = context.resources.getString(R.string.navigation_favorites_title_home)
                homeWorkIcon.setImageResource(R.drawable.ic_home)
                bottomFullLine.visibility = View.INVISIBLE // Hide the bottom line
            } else {
                this.firstLineText.text = context.resources.getString(R.string.navigation_favorites_title_work)
                homeWorkIcon.setImageResource(R.drawable.ic_work)
                topFullLine.visibility = View.INVISIBLE // Hide the top lines
                topHalfLine.visibility = View.INVISIBLE
            }

            // Second line
            if (isHome) {
                this.secondLineText.text = context.resources.getString(R.string.navigation_favorites_add_home)
            } else {
                this.secondLineText.text = context.resources.getString(R.string.navigation_favorites_add_work)
            }

            // Distance
            this.distanceText.visibility = View.INVISIBLE
            // The empty cell has no clear action and no long press, so handlers left from an
            // earlier bind of this reused view are removed. Only the whole-cell tap remains, with
            // tag 0 and a null item.
            this.bottomLayout.setOnClickListener(null)
            itemView.setOnLongClickListener(null)
            itemView.setOnClickListener(
                    AddressCellClickListener(this, item, 0)
            )

        } else {

            // The street line goes first. The city line is cut after the street line, then
            // stripped of leading ',' and ' ', and is shown second.
            var frsLine = AddressFormatter.formatStreetLine(item.address)
            var sndLine = AddressFormatter.formatCityLine(item.address)
            sndLine = sndLine.substringAfter(frsLine)
            sndLine = sndLine.trimStart(',')
            sndLine = sndLine.trimStart(' ')
            if (sndLine.isEmpty()) {
                frsLine = AddressFormatter.formatPlaceTitle(item.address)!!
                var streetTemp = item.address.getAddressLine(0) ?: ""
                streetTemp = streetTemp.substringAfter(frsLine)
                streetTemp = streetTemp.trimStart(',')
                streetTemp = streetTemp.trimStart(' ')
                sndLine = streetTemp
            }

            this.firstLineText.text = frsLine
            this.secondLineText.text = sndLine

            // Distance
            this.distanceText.visibility = View.VISIBLE
            this.distanceText.text = distanceText

            // Click listeners
            itemView.setOnLongClickListener(AddressCellLongClickListener(this))

            // Tag 1 is given to the bottom clear layout and tag 2 to the whole cell. Both carry
            // the saved item.
            this.bottomLayout.setOnClickListener(
                    AddressCellClickListener(this, item, 1)
            )

            itemView.setOnClickListener(
                    AddressCellClickListener(this, item, 2)
            )

        }

    }

    // Reset cell position
    fun resetAnimation() {

        // Already at rest
        if (isAtRest) return

        // Set before the animations start, so a repeated call returns early instead of restarting
        // them.
        isAtRest = true

        // Cell contents
        itemView.findViewById<ImageView>(R.id.ivAddressCellHomeWorkIcon).animate().translationX(0f).setDuration(animDuration).start()
        itemView.findViewById<HwTextView>(R.id.hwtvAddressNameFrsLine).animate().translationX(0f).setDuration(animDuration).start()
        itemView.findViewById<HwTextView>(R.id.hwtvAddressNameNdLine).animate().translationX(0f).setDuration(animDuration).start()
        // The distance returns to full opacity immediately because the duration is zero.
        itemView.findViewById<HwTextView>(R.id.hwtvAddressDistance).animate().alpha(1f).setDuration(0L).start()

        // Reset top background
        itemView.findViewById<ConstraintLayout>(R.id.top_layout_container).animate().translationX(0f).setDuration(animDuration).start()
        itemView.findViewById<ViewGroup>(R.id.top_layout_container).background = itemView.context.resources.getDrawable(R.drawable.button_geocoding_cell_colors, null)

    }

}
