/*
 * Drives a geocoding search panel made of a text input, a clear button, a progress icon and a
 * suggestion list. Typing, submitting and adapter callbacks become PanelAction events sent to an
 * activity-scoped map view model, and a few callbacks go to a host-set GeocodingPanelListener
 * instead. While the view lives, four view-model flows are collected, and each emission stores its
 * value in a field and then calls refreshPanel to rebuild the list. The suggestion adapter is
 * created on the first refresh and then reused. Views are bound in onViewCreated before the
 * collectors start, so refreshPanel can use them.
 */
package geocoding.panel

import android.content.Context
import android.graphics.drawable.Animatable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import address.Address2

import app.geocoding2.FragmentEditorListener
import app.geocoding2.FragmentFocusListener
import app.guides.listeners.BaseView
import app.map.route.PanelAction
import app.transition.ChangeBoundsTransitionSet

import com.renrovel.drive.R
import com.renrovel.drive.core.map.mvvm.HwMapViewModel

import kotlinx.coroutines.flow.collect


import toggle.HomeWorkToggle
import geocoding.panel.GeocodingResultAdapter.ItemListener
import geocoding.panel.GeocodingSuggestionAdapter.SuggestionListener

class GeocodingPanelFragment : GeocodingHiltFragment(), ItemListener, SuggestionListener,BaseView {
    lateinit var recyclerView: RecyclerView
    lateinit var geocodingTextInput: EditText
    private lateinit var clearButton: Button
    private lateinit var geocodingProcessStatusImageView: ImageView
    private var currentLocation: Location? = null
    private var primaryResults: List<Address2>? = null
    private var recentResults: List<Address2>? = null
    private var savedResults: List<Address2>? = null
    lateinit var clearStateGeocodingPanelAdapter: GeocodingSuggestionAdapter
    var listener: GeocodingPanelListener? = null
    /**
     * Resolved on first access through the activity's ViewModelStore, so the fragment must be
     * attached by then, and it shares one instance with anything else using that store.
     */
    private val viewModelLazy = ViewModelLazy(
        HwMapViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory },
        { requireActivity().defaultViewModelCreationExtras },
    )

    val viewModel: HwMapViewModel get() = viewModelLazy.value

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only positive deltas count, so scrolling right or down dismisses the keyboard and
            // scrolling back up does not.
            if (dx > 0 || dy > 0) {
                hideKeyboard()
            }
        }
    }

    /**
     * The panel background and its non-input children share this one instance, built with code 1,
     * while the clear button gets its own listener built with code 0.
     */
    private val blankSpaceClickListener = GeocodingClickListener(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition = ChangeBoundsTransitionSet()
        sharedElementReturnTransition = ChangeBoundsTransitionSet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hw_panel_map_geocoding, container, false)
        return view
    }

    override fun onDestroyView() {
        // The adapter exists only after the first refreshPanel, so a view destroyed before any
        // emission would otherwise throw here; detaching the listener keeps the adapter, which
        // outlives the view, from calling into a dead view.
        if(::clearStateGeocodingPanelAdapter.isInitialized)
            clearStateGeocodingPanelAdapter.listener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        geocodingTextInput = view.findViewById(R.id.tiet_geocoding_search)
        geocodingTextInput.onFocusChangeListener = FragmentFocusListener(this)
        geocodingTextInput.setOnEditorActionListener(FragmentEditorListener(this))
        geocodingTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Setting the text below re-enters this watcher with the new text before the query is
            // submitted.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank text hides the clear button and clears any shown routes.
                if (s.toString().trim().isEmpty()) {
                    clearButton.visibility = View.INVISIBLE
                viewModel.onEvent(PanelAction.ClearRoutesAction)
                } else {
                    // When the text ends with a newline, the text without newlines is
                    // written back into the field and submitted as a non-targeted query.
                    if (s.toString().endsWith("\n", true)) {
                        val text = s.toString().replace("\n", "")
                    geocodingTextInput.setText(text, TextView.BufferType.EDITABLE)
                        submitQuery(text,false)
                    } else {
                        clearButton.visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        recyclerView = view.findViewById(R.id.rv_geocoding_result)
        recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        clearButton = view.findViewById(R.id.b_clear_geocoding_text)
        clearButton.setOnClickListener(GeocodingClickListener(this, 0))
        geocodingProcessStatusImageView = view.findViewById(R.id.iv_geocoding_progress)
        val panel = getView() as ConstraintLayout
        panel.setOnClickListener(blankSpaceClickListener)
        // every child except the text input shares the panel's click listener
        var i = 0
        val childCount = panel.childCount
        // The do-while with the post-increment visits indexes 0 to childCount - 1; for three
        // children it runs for 0, 1 and 2 and then stops when the check 2 < 2 fails.
        if (childCount > 0) {
            do {
                panel.getChildAt(i)?.takeIf { it != geocodingTextInput }
                    ?.setOnClickListener(blankSpaceClickListener)
            } while (i++ < childCount - 1)
        }

        // Called once for each view creation, so the host gets the new RecyclerView after a view
        // is recreated.
        listener?.attachRecyclerView(recyclerView)

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The flow names and the fields they fill do not line up one to one: recent addresses
            // fill primaryResults and favorites fill recentResults. Each collector overwrites only
            // its own field and then redraws from all four.
            viewModel.recentAddressesState.collect {
                primaryResults = it
                refreshPanel()
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.favoriteAddressesState.collect {
                recentResults = it
                refreshPanel()
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.searchResultsState.collect {
                savedResults = it
                refreshPanel()
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.locationState.collect {
                currentLocation = it
                refreshPanel()
            }
        }


    }



    /**
     * The adapter is created once with the primary list and kept. Its listener, favorites, results
     * and location are reassigned on every call, which restores the listener that onDestroyView
     * nulled.
     */
    fun refreshPanel() {
        updateClearButton()

        if (! ::clearStateGeocodingPanelAdapter.isInitialized )
        clearStateGeocodingPanelAdapter = GeocodingSuggestionAdapter(requireActivity(), primaryResults, null, null, null)

        clearStateGeocodingPanelAdapter.listener = this
        clearStateGeocodingPanelAdapter.favorites = recentResults
        clearStateGeocodingPanelAdapter.results = primaryResults

        // the filtered list is not used
        val poiResults = savedResults?.filter { it.isPoi }

        clearStateGeocodingPanelAdapter.currentLocation = currentLocation
        // Removing before adding keeps exactly one scroll listener registered however often this
        // runs.
        recyclerView.removeOnScrollListener(scrollListener)
        // After the view is recreated the new RecyclerView has no adapter, so the kept adapter is
        // attached again here.
        if (recyclerView.adapter != clearStateGeocodingPanelAdapter) {
            recyclerView.adapter = clearStateGeocodingPanelAdapter
        }
        recyclerView.addOnScrollListener(scrollListener)
        clearStateGeocodingPanelAdapter.notifyDataSetChanged()
    }

    private fun updateClearButton() {
        // Any refresh also hides and stops the progress spinner, so a flow emission ends the
        // searching state before the 3000 ms timer in submitQuery does.
        clearButton.visibility = if (geocodingTextInput.text.length > 0) View.VISIBLE else View.INVISIBLE
        geocodingProcessStatusImageView.visibility = View.INVISIBLE
        (geocodingProcessStatusImageView.drawable as Animatable).stop()
    }

    /**
     * Focus is cleared before the soft input is hidden, so the text field does not keep the focus.
     */
    fun hideKeyboard() {
        geocodingTextInput.clearFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            geocodingTextInput.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN
        )
    }

    fun submitQuery(query: String?, targeted: Boolean) {
        // A null or empty query does nothing, so the input, keyboard and spinner stay as they are.
        if (query != null && query.length > 0) {
            viewModel.onEvent(
                    PanelAction.SearchAddress(
                        query,
                        targeted,
                        false,
                        false
                    ))

            // Clearing the text also runs the text watcher with the new empty content.
            geocodingTextInput.text = null
            hideKeyboard()
            clearButton.visibility = View.INVISIBLE
            geocodingProcessStatusImageView.visibility = View.VISIBLE
            (geocodingProcessStatusImageView.drawable as Animatable).start()
            // Resets the clear button and stops the spinner 3000 ms later on the main thread,
            // whether or not results have arrived.
            Handler(Looper.getMainLooper()).postDelayed({ updateClearButton() }, 3000)
        }
    }

    // Adapter events are forwarded to the view model or the panel listener
    override fun onListCleared() {
        viewModel.onEvent(PanelAction.ClearHistoryAction)
    }

    override fun onHomeClicked(item: Address2?) {
        // A null item is ignored, and any non-null item closes the search.
        if (item != null) viewModel.onEvent(PanelAction.CloseSearchAction)
    }

    /**
     * Implemented by the host to receive the recycler view and the events that are not sent to the
     * view model.
     */
    interface GeocodingPanelListener {
        fun onPanelDismissed()
        fun onSuggestionPicked(item: Address2?)
        fun onSuggestionDeleted(item: Address2?)
        fun attachRecyclerView(recyclerView: View?)
        fun onSearchFocused()
    }

    /** Closes the panel: a tap on its blank space. */
    fun onCloseClick() {
        listener?.onPanelDismissed()
    }

    override fun onPoiSelected(item: String?) {
        // The category name, newlines made spaces, is submitted as a targeted search, unlike the non-targeted queries
        // typed into the field.
        submitQuery(item?.replace("\n", " "), true)
    }

    override fun onItemClicked(position: Int, item: Address2?) {
        // A picked row starts a route search for that address, and clearing focus lets the focus
        // listener react.
        viewModel.onEvent(PanelAction.SearchRoutesWithAddress(item!!) )
        geocodingTextInput.clearFocus()
    }

    override fun onItemLongClicked(position: Int, item: Address2?) {}
    override fun onShowAllClicked() {}
    override fun clearViews() {}
    override fun onHomeLongClicked(item: Address2?) {
        // A null home entry goes to the host as a picked suggestion, and a set home address starts
        // a route search to it.
        when (item) {
            null -> {
                listener?.onSuggestionPicked(item)
            }
            else -> {
                viewModel.onEvent(PanelAction.SearchRoutesWithAddress(item))
            }
        }
    }

    override fun onWorkLongClicked(item: Address2?) {
        // A null work entry goes to the host as a deleted suggestion, and a set work address
        // starts a route search to it.
        when(item){
            null -> {
                listener?.onSuggestionDeleted(item)
            }
            else -> {
                viewModel.onEvent(PanelAction.SearchRoutesWithAddress(item))
            }
        }
    }
    override fun onWorkClicked(item: Address2?) {
        // A null item is ignored, and any non-null item opens the search.
        if (item != null) viewModel.onEvent(PanelAction.OpenSearchAction)
    }

    override fun onHomeWorkToggled(isHome: Boolean) {
        // Posted to the recycler view, so the toggle runs on the main thread after the work
        // already queued there.
        recyclerView.post(HomeWorkToggle(isHome, this))
    }


    companion object {
        const val NO_STATE = 0
    }
}
