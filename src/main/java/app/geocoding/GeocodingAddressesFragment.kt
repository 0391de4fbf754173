/*
 * Shows geocoded addresses as a horizontally paged list with a page indicator and an optional
 * title for a point-of-interest category. The caller must set addresses, and optionally
 * userLocation and the action flags, before the view is created, because onViewCreated builds the
 * adapter from them. When a scroll settles on a new page, listener and the indicator are told.
 * Button presses either send a save-home or save-work event to the shared map view model, or pass
 * the chosen address to listener.
 */
package app.geocoding

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import address.Address2
import app.clicks.ClickDispatcher
import app.geocoding.AddressListAdapter.AddressAdapterListener
import app.guides.listeners.BaseView
import app.map.route.PanelAction
import com.renrovel.drive.R
import com.renrovel.drive.core.map.mvvm.HwMapViewModel
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwTextView
import com.renrovel.drive.views.pager.HwPageIndicatorView

class GeocodingAddressesFragment: GeocodingBaseFragment(), BaseView,
                                  AddressAdapterListener
{
    companion object
    {
        // This is the page that scrolling starts from.
        const val defaultPosition = 0
    }

    var listener: AddressSelectionListener? = null
    val mapViewModel: HwMapViewModel by activityViewModels()

    lateinit var piv: HwPageIndicatorView
    lateinit var detailedAddressesListRecyclerView: RecyclerView
    lateinit var poiSearchTitleTextView: HwTextView
    lateinit var addresses: List<Address2>
    var userLocation : Location? = null
    var showFavoriteActions = false
    // Passed to the adapter, so true makes the favorite button save a home address.
    var favoriteIsHome = false
    // Holds the last page reported through onPageChanged and keeps a settled scroll from reporting
    // the same page twice.
    var scrollPosition = defaultPosition
    var userScrolling = false

    // Saving is handed to the map view model, and listener is marked busy until the result
    // arrives.
    override fun onAddressAction(address: Address2, isHome: Boolean) {
        val action = if (isHome) {
            PanelAction.GeocodingPanelSaveHomeAddress(address = address)
        } else {
            PanelAction.GeocodingPanelSaveWorkAddress(address = address)
        }
        mapViewModel.onEvent(action)
        listener?.setBusy(true)
    }

    override fun onAddressDetail(address: Address2) {
        listener?.onAddressSelected(address)
        listener?.setBusy(false)
    }

    private val views = mutableMapOf<Int, View>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.hw_panel_map_geocoding_addresses_list_with_info,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViews()
    }

    override fun onResume() {
        super.onResume()

        // The title shows the "isPOI" extra of the first address, and the
        // title is hidden when that extra or the extras are absent.
        if (this::addresses.isInitialized && addresses.isNotEmpty()) {
            poiSearchTitleTextView.visibility = if (addresses.first().address.extras != null &&
                    addresses.first().address.extras.getString("isPOI") != null) {
                poiSearchTitleTextView.text = addresses.first().address.extras.getString("isPOI")
                View.VISIBLE
            } else View.GONE
        }

        // Restores the last reported page after the view is recreated or resumed.
        detailedAddressesListRecyclerView.layoutManager?.scrollToPosition(scrollPosition)

        // This reads addresses without the initialization check above, so addresses must be set by
        // now. It reports the page at scrollPosition.
        if (addresses.isNotEmpty()) {
            listener?.onPageChanged(scrollPosition, addresses.get(scrollPosition))
        }
    }

    // region views and actions
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Builds the list from fields set before creation. The adapter keeps this addresses list,
        // and piv gets its size as the page count.
        super.onViewCreated(view, savedInstanceState)


        // Every new view starts at the first page.
        scrollPosition = defaultPosition

        piv = view.findViewById(R.id.piv)
        piv.itemCount = addresses.size
        poiSearchTitleTextView = view.findViewById(R.id.hwtv_geocoding_poi_category)
        // The back button may be absent from this layout, hence the nullable lookup.
        view.findViewById<View?>(R.id.b_panel_back)?.visibility = View.GONE

        detailedAddressesListRecyclerView = view.findViewById(R.id.rv_detailed_addresses_list)
        detailedAddressesListRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        detailedAddressesListRecyclerView.adapter = AddressListAdapter(
            view.context,
            addresses,
            showFavoriteActions,
            favoriteIsHome,
            userLocation).also { it.listener = this }
        detailedAddressesListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
            // When scrolling settles, the first visible position is reported only if it
            // is non-negative and differs from scrollPosition. For example, with scrollPosition 0
            // and the first visible position 2, the listener gets addresses[2], the indicator moves to 2 and
            // scrollPosition becomes 2.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                userScrolling = true
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = detailedAddressesListRecyclerView.layoutManager as LinearLayoutManager
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    if (firstVisiblePosition < 0) {
                        return
                    }

                    if (scrollPosition == layoutManager.findFirstVisibleItemPosition()) {
                        return
                    }

                    listener?.onPageChanged(firstVisiblePosition, addresses[firstVisiblePosition])
                    piv.setSelectedIndex(firstVisiblePosition)
                    scrollPosition = (layoutManager.findFirstVisibleItemPosition())
                }
            }
        })

        val closeButton: HwButton = view.findViewById(R.id.b_close_panel)
        closeButton.setOnClickListener(ClickDispatcher(this))

        // The snap helper is attached after the layout manager and adapter are set on the list.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(detailedAddressesListRecyclerView)
    }
    // endregion

    override fun clearViews() {
        // This runs from onDestroyView so that no views are kept once the view hierarchy is gone.
        views.clear()
    }
}
