/*
 * Shows a panel with the current maneuver and a route step list, and switches between them. The
 * presenter is attached and started in onResume and detached in onDestroyView, and it pushes data
 * through the NavigationProgressView setters. The setters cache the icon, text and distance so
 * onViewCreated can apply them again when the view is rebuilt. setProgressVisible swaps alpha
 * between the instruction layout and the list: it scrolls to the current step when showing and
 * fades the list out when hiding.
 */
package app.di

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.map.PanelAlphaListener
import app.navigation3.RouteSummary
import app.prefs.SettingsStore
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class NavigationProgressFragment: BaseHiltFragment(), NavigationProgressView {

    @Inject lateinit var presenter: NavigationPresenter

    private var recyclerView: RecyclerView? = null
    lateinit var adapter: RouteStepAdapter
    private var currentInstructionLayout: LinearLayout? = null

    /**
     * The two views the progress panel fades between: the step list and the current instruction.
     */
    val fadeInPanel: RecyclerView?
        get() = recyclerView
    val fadeOutLayout: LinearLayout?
        get() = currentInstructionLayout

    private lateinit var tvRemainDistance: HwTextView
    private lateinit var tvManeuverText : HwTextView
    private lateinit var ivManeuverIcon : ImageView

    /**
     * These hold the last values pushed in. A value of 0 or an empty string means onViewCreated
     * has nothing to apply again.
     */
    private var remainDistance = 0
    private var maneuverIconRes = 0

    /**
     * isVisible remembers the last setProgressVisible state. While hideStarted is set, a second
     * fade cannot start.
     */
    private var isVisible = false
    var hideStarted= false
    private var animator: ValueAnimator? = null
    private var maneuverText = ""

    override fun setManeuverIcon(icon: Int) {
        maneuverIconRes = icon
        // view!! throws when the fragment has no view, so this must only be called between
        // onViewCreated and onDestroyView.
        ivManeuverIcon = view!!.findViewById(R.id.iv_maneuver_icon_value)
        ivManeuverIcon.setImageResource(icon)
    }

    override fun setRemainDistance(distance: Int?) {
        // A null distance stores 0 and sets the text to null, which clears the field.
        this.remainDistance = distance ?: 0
        tvRemainDistance = view!!.findViewById(R.id.tv_remain_distance)
        // Commas are turned into dots, so a formatted "1,5" shows as "1.5".
        tvRemainDistance.text = distance?.let {
            val context = activityContext
            val unitType = when (SettingsStore(context).speedUnitType) {
                0 -> UnitFormatter.UnitType.UNIT_TYPE_METRIC
                else -> UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
            }
            val meters = Quantity.DistanceText(remainDistance.toDouble(), context)
            val distanceNumber = UnitFormatter.DistanceFormatter(unitType).format2(meters)
            distanceNumber.value
        }?.replace(",", ".")
    }

    override fun setManeuverText(text: String) {
        maneuverText = text
        tvManeuverText = view!!.findViewById(R.id.tv_maneuver_value)
        val russian = text.any { char ->
            Character.UnicodeBlock.of(char) == Character.UnicodeBlock.CYRILLIC
        }
        // Cuts the instruction at the first marker found: "Turn left onto Main St." stops at " on"
        // and gives "Turn left". Text without any marker passes through whole, minus its dots.
        val maneuverText = text
            .substringBefore(" on")
            .substringBefore(" onto")
            .substringBefore("towards")
            .substringBefore(" and")
            .replace(".", "")
            .trim()
        tvManeuverText.text = maneuverText
    }

    override fun setManeuverIconMirrored(mirrored: Boolean) {
        // Sets scaleX to -1 to mirror the icon. The call does nothing when there is no view.
        view?.findViewById<ImageView>(R.id.iv_maneuver_icon_value)?.scaleX =
            if (mirrored) -1f else 1f
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.hw_fragment_navigation_progress, container, false)

    override fun onDestroyView() {
        // Detaching first unregisters the presenter's navigation listener and clears its view, so
        // no updates reach this view once it is gone.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is attached before start, because start may push the first step to the
        // view at once.
        presenter.attachView(this)
        presenter.start()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RouteStepAdapter()
        recyclerView = view.findViewById(R.id.rv_navigation_progress)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        currentInstructionLayout = view.findViewById(R.id.ll_current_instruction)
        currentInstructionLayout?.alpha = 1f
        // The step list starts invisible with the instruction panel showing. setProgressVisible
        // swaps them.
        recyclerView?.alpha = 0f
        tvManeuverText = view.findViewById(R.id.tv_maneuver_value)
        tvRemainDistance = view.findViewById(R.id.tv_remain_distance)
        ivManeuverIcon = view.findViewById(R.id.iv_maneuver_icon_value)
        // Applies a cached distance again, joining a separately formatted number and unit with no
        // space between them.
        if (remainDistance != 0) {
            val context = activityContext
            val unitType = when (SettingsStore(context).speedUnitType) {
                0 -> UnitFormatter.UnitType.UNIT_TYPE_METRIC
                else -> UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
            }
            val distanceInt = Quantity.Distance(remainDistance.toDouble())
            val distanceNumber = UnitFormatter.DistanceFormatter(unitType).format2(distanceInt).value
            val distanceUnit = Quantity.DistanceUnit(remainDistance.toDouble())
            val unitLetters= UnitFormatter.DistanceFormatter(unitType).format2(distanceUnit).value
            val distance = "$distanceNumber$unitLetters"
            tvRemainDistance.text = distance
        }
        if (maneuverIconRes != 0) ivManeuverIcon.setImageResource(maneuverIconRes)
        // Applies to the cached text the same cut that setManeuverText uses.
        if (maneuverText != "") {
            val maneuverText = maneuverText
                .substringBefore(" on")
                .substringBefore(" onto")
                .substringBefore("towards")
                .substringBefore(" and")
                .replace(".", "")
                .trim()
            tvManeuverText.text = maneuverText
        }
    }

    override fun setRouteSteps(steps: ArrayList<RouteSummary>) {
        // Step lists that arrive before onViewCreated creates the adapter are dropped.
        if (::adapter.isInitialized) {
            // Every step starts as not passed, so submitting a new list resets any earlier passed
            // flags.
            val groups = steps.map { step ->
                RouteStepAdapter.LegStepCondition(step, false)
            }
            adapter.asyncDiffer.submitList(groups)
        }
    }

    override fun markStepsPassed(positions: Int) {
        if (::adapter.isInitialized) {
            val items = adapter.asyncDiffer.currentList
            for (item in items) {
                // Items before index positions are marked passed: positions = 3 marks indices 0, 1
                // and 2.
                if (adapter.asyncDiffer.currentList.indexOf(item) < positions) {
                    item.isPassed = true
                }
            }
            // The items are changed in place, so the differ never sees a new list. A full rebind
            // is needed for the dimming to show.
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        const val INITIAL_VALUE = 0

        /**
         * Declared as an extension inside the companion so it can reach the fragment's private
         * fields.
         */
        fun NavigationProgressFragment.setProgressVisible(
            visible: Boolean,
            onClickListener: View.OnClickListener? = null,
            position: Int = INITIAL_VALUE
        ) {
            if (visible) {
                recyclerView = view?.findViewById(R.id.rv_navigation_progress)
                // Scrolls only when the list goes from hidden to shown, not on every repeated show
                // call.
                if (!isVisible) {
                    // Scroll so that the step before the first pending one is on top
                    (recyclerView?.layoutManager as? LinearLayoutManager)?.let { llm ->
                        val lastPassed = adapter.asyncDiffer.currentList.indexOfFirst { !it.isPassed }
                        // If the first unpassed index is 3, the list scrolls to 2. An index of 0,
                        // or -1 when every step is passed, scrolls to 0.
                        llm.scrollToPositionWithOffset(if (lastPassed >= 1) lastPassed - 1 else 0, 0)
                    }
                }
                animator?.cancel()
                recyclerView?.alpha = 1f
                currentInstructionLayout?.alpha = 0f
            } else {
                recyclerView = view?.findViewById(R.id.rv_navigation_progress)
                if (!hideStarted) {
                    animator?.cancel()
                    // Fades the list from its current alpha to 0, after cancelling any fade still
                    // running.
                    animator = ValueAnimator.ofFloat(recyclerView?.alpha ?: 1f, 0f)
                    animator?.addUpdateListener(PanelAlphaListener(this))
                    animator?.addListener(ActionListenerHolder(this))
                    animator?.start()
                    hideStarted = true
                }
            }
            // Recorded last so the scroll check above compares against the previous state.
            isVisible = visible
        }
    }
}
