/*
 * A fragment inflates the navigation panel, binds its five text views and two click targets, then
 * subscribes one observer per view-model value so that distance, elapsed time and ETA redraw while
 * the view lives. If destination is set before the view is created, it seeds those values from the
 * track and fills the address lines from the track's start point. NavigationValueObserver writes
 * into the public text view fields and calls updateRemainingDistance. The fields are bound before
 * the observers are registered, and that order must stay.
 */
package app.navigation

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.navigation2.AddressFormatter
import app.prefs.SettingsStore
import app.units.Quantity
import app.units.UnitFormatter
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import com.renrovel.drive.R
import com.renrovel.drive.core.map.navigation.HwNavigationFragmentViewModel
import com.renrovel.drive.views.override.HwTextView
import model.Track
import observers.DiffDataObserver
import java.util.Date
import java.util.LinkedHashMap

class NavigationFragment : HiltFragmentBase() {

    /**
     * The owner producer returns this fragment, so the view model lives in its store. The factory
     * is the owner's default factory when it offers one, and the fragment's own otherwise.
     */
    val viewModel: HwNavigationFragmentViewModel by run {
        val ownerProducer: () -> ViewModelStoreOwner = { this }
        createViewModelLazy(HwNavigationFragmentViewModel::class,
            { ownerProducer().viewModelStore },
            factoryProducer = {
                (ownerProducer() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: defaultViewModelProviderFactory
            })
    }

    /**
     * Read only in onViewCreated, so it must be assigned before the view is created to take
     * effect.
     */
    var destination: Track? = null

    var listener: NavigationCallback? = null

    /**
     * Bound in onViewCreated. NavigationValueObserver reads these fields, and any access before
     * binding throws UninitializedPropertyAccessException.
     */
    lateinit var remainingDistanceTextView: HwTextView
    lateinit var traveledTimeTextView: HwTextView
    lateinit var ETATextView: HwTextView
    lateinit var destinationAddressFirstLineTextView: HwTextView
    lateinit var destinationAddressSecondLineTextView: HwTextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.hw_panel_navigation, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so that none survive into a later view instance.
        cachedViews.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        remainingDistanceTextView = view.findViewById<HwTextView>(R.id.tv_first_value)
        traveledTimeTextView = view.findViewById<HwTextView>(R.id.tv_second_value)
        ETATextView = view.findViewById<HwTextView>(R.id.tv_third_value)
        destinationAddressFirstLineTextView = view.findViewById<HwTextView>(R.id.tv_address_st_line)
        destinationAddressSecondLineTextView =
            view.findViewById<HwTextView>(R.id.tv_address_nd_line).apply {
                setMaxLines(TWO_SUB_LINES)
            }

        view.findViewById<LinearLayout>(R.id.b_finish_navigation).apply {
            // Both targets share PanelClickListener and are told apart only by the index constant.
            setOnClickListener(PanelClickListener(this@NavigationFragment, ON_FINISH_BTN_CLICKED_INDEX))
        }
        view.findViewById<ViewGroup>(R.id.rootView).apply {
            setOnClickListener(PanelClickListener(this@NavigationFragment, ON_ROOT_VIEW_CLICK_INDEX))
        }

        // Indices 0 to 3 must match the branches of NavigationValueObserver: from distance, to
        // distance, elapsed time and ETA.
        viewModel.diffData.observe(viewLifecycleOwner, DiffDataObserver.INSTANCE)
        viewModel.fromData.observe(viewLifecycleOwner, NavigationValueObserver(this, 0))
        viewModel.toData.observe(viewLifecycleOwner, NavigationValueObserver(this, 1))
        viewModel.elapsedData.observe(viewLifecycleOwner, NavigationValueObserver(this, 2))
        viewModel.remainingData.observe(viewLifecycleOwner, NavigationValueObserver(this, 3))

        destination?.also { track ->
            val model = viewModel
            if (track == model.mapEngine.getNextWaypoint()) {
                Log.d("", "")
            }
            // With from and to both given the track's length, for example 12000.0 each, a redraw
            // through updateRemainingDistance shows that full length, provided it is above zero.
            model.fromValue.value = track.longitude
            model.toValue.value = track.longitude
            model.diffValue.value = 0.0
            model.elapsedValue.value = 0L
            // ETA in epoch milliseconds from the route duration in seconds
            model.remainingValue.value = track.latitude.toLong() * 1000 + Date().time
        }
        // Without a start point the address lines keep their layout text.
        destination?.also { track ->
            track.startPoint?.also { wayPoint ->
                destinationAddressFirstLineTextView.text =
                    AddressFormatter.formatStreetLine(wayPoint.address)
                destinationAddressSecondLineTextView.text =
                    AddressFormatter.formatCityLine(wayPoint.address)
            }
        }
    }

    /**
     * Only destinationDistance gates the update, since zero or negative values return early.
     * positionDistance is what gets shown: from 3500.0 and to 12000.0 display 3500.0 formatted in
     * the chosen unit system.
     */
    fun updateRemainingDistance(positionDistance: Double, destinationDistance: Double) {
        if (destinationDistance <= 0.0) return

        var formatterType = remainingDistanceTextView.context
                .let(::SettingsStore)
                .let { s ->
                    s.getSpeedUnitType().let {
                        when (it) {
                            // A speed unit setting of 0 selects metric, and any other value
                            // selects imperial.
                            DEFAULT_FLAG ->
                                UnitFormatter.UnitType.UNIT_TYPE_METRIC
                            else ->
                                UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
                        }
                    }
                }

        var distance = Quantity.DistanceText(positionDistance, remainingDistanceTextView.context)
        var distanceText = UnitFormatter.DistanceFormatter(formatterType).format(distance).value

        remainingDistanceTextView.text = distanceText
    }

    companion object {
        private const val ON_ROOT_VIEW_CLICK_INDEX = 1
        const val DEFAULT_FLAG = 0
        private const val ON_FINISH_BTN_CLICKED_INDEX = 0
        private const val TWO_SUB_LINES = 2
    }

    /**
     * Insertion-ordered map, emptied both when the view is destroyed and through clearViews.
     */
    var cachedViews: MutableMap<Int, View> = LinkedHashMap()

    override fun clearViews() {
        cachedViews.clear()
    }
}
