/*
 * Shows alternative routes as a horizontally snapping card list under a two-line address header
 * for the first route. The routes list and the optional listener must be set before the view is
 * created. onViewCreated sorts the routes with RouteDurationComparator and hands the sorted copy
 * to AlternativeRoutesAdapter. It also wires the adapter's selection callback to update
 * selectedIndex, scroll and notify the listener. onResume repeats the scroll and the notification,
 * so the listener hears about the current selection each time the panel resumes.
 */
package app.routes

import android.graphics.Rect
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.AddressFormatter
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton
import model.Track
import util.Preconditions

class AlternativeRoutesFragment : Fragment(), app.guides.listeners.BaseView {

    lateinit var firstLineView : TextView
    lateinit var secondLineView : TextView
    lateinit var routesListView : RecyclerView
    var listener : AlternativeRoutesCallback? = null
    /**
     * This is lateinit, so reading it in onViewCreated or onResume before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var routes : List<Track>
    var selectedIndex = DEFAULT_INDEX

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Orders tracks by their latitude field, the value the adapter shows as duration in seconds,
     * using Preconditions.compareNullable.
     */
    class RouteDurationComparator : Comparator<Track> {
        override fun compare(p0: Track, p1: Track): Int {
            return Preconditions.compareNullable(p0.latitude, p1.latitude)
        }
    }

    class RouteSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            view.layoutParams as RecyclerView.LayoutParams
            val spaceInDp = 8
            // Converts 8 dp with the system display density, e.g. 8 × 2.625 = 21 px after toInt
            // truncation, and only the left edge is offset.
            val spaceInPixels = spaceInDp * Resources.getSystem().displayMetrics.density

            outRect.set(0, 0, 0, 0)
            outRect.left = spaceInPixels.toInt()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = R.layout.hw_panel_alternative_routes
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        routesListView.layoutManager?.scrollToPosition(selectedIndex)
        listener?.onRoutesShown(routes, selectedIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firstLineView = view.findViewById(R.id.tv_address_st_line)
        secondLineView = view.findViewById(R.id.tv_address_nd_line)
        view.findViewById<HwButton>(R.id.b_close_panel).setOnClickListener(RouteClickListener(this, 0))
        view.findViewById<Button>(R.id.b_start_navigation).setOnClickListener(RouteClickListener(this, 1))

        routesListView = view.findViewById(R.id.rv_detailed_addresses_list)
        val pagerSnapHelper = PagerSnapHelper()
        routesListView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // routes is replaced by its sorted copy, so the adapter positions, selectedIndex and the
        // listener's route list all refer to the same order.
        routes = routes.sortedWith(RouteDurationComparator())
        val list = routes
        val adapter = AlternativeRoutesAdapter(requireContext(), list)
        adapter.onIndexSelected = {
            selectedIndex = it
            (routesListView.layoutManager as LinearLayoutManager).scrollToPosition(selectedIndex)
            listener?.onRoutesShown(routes, selectedIndex)
        }
        routesListView.adapter = adapter
        routesListView.addItemDecoration(RouteSpacingDecoration())
        // The header is filled only when routes is non-empty, and a null startPoint leaves both
        // lines with null text.
        if(routes.isNotEmpty()) {
            val route = routes.first()
            firstLineView.text = route.startPoint?.let { AddressFormatter.formatStreetLine(it.address) }
            secondLineView.text = route.startPoint?.let { AddressFormatter.formatCityLine(it.address) }
        }
        // Attaching PagerSnapHelper makes a fling settle with one card snapped into place.
        pagerSnapHelper.attachToRecyclerView(routesListView)
    }
}
