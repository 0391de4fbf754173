/*
 * Lets the user pick a home or work address by searching and choosing from a result list. Text is
 * submitted through the editor action or when it ends with a newline, and submitQuery sends a
 * SearchAddress event to the activity-scoped map view model. Results come back through
 * recentAddressesState and location through locationState, both collected into the adapter while
 * the view is started. Tapping a result dispatches a home or work save action and then calls
 * callbacks.onAddressSaved. isHomeAddress and callbacks must be set before onViewCreated, where
 * the label, hint and attachRecyclerView are applied.
 */
package app.geocoding2

import address.Address2
import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Bundle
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
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.map.route.PanelAction
import app.transition.ChangeBoundsTransitionSet
import com.renrovel.drive.R
import com.renrovel.drive.core.map.mvvm.HwMapViewModel
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwTextView
import geocoding.panel.GeocodingResultAdapter

class HomeWorkSelectorFragment : HiltFragmentBase(), GeocodingResultAdapter.ItemListener {
    val viewModel: HwMapViewModel by activityViewModels()
    /**
     * Selects the home or work variant for the header text, the hint, the isHomeSearch flag and
     * the save action dispatched.
     */
    var isHomeAddress: Boolean = true
    lateinit var geocodingTextInput: EditText
    lateinit var geocodingProcessStatusImageView: ImageView
    lateinit var clearButton: Button
    private lateinit var hwGeocodingPanelAdapter: GeocodingResultAdapter
    private lateinit var addressesRecyclerView: RecyclerView
    private lateinit var hwtvPanelLabel: HwTextView

    interface HomeWorkCallbacks {
        fun onDismiss()
        fun onOpenSearch()
        fun onAddressSaved()
        fun attachRecyclerView(view: View?)
    }

    companion object {
        /**
         * Used as the scroll threshold, so any positive horizontal or vertical delta hides the
         * keyboard.
         */
        const val INITIAL_INDEX = 0
    }

    var callbacks: HomeWorkCallbacks? = null

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the bounds transitions are in place before a shared-element enter
        // runs.
        sharedElementEnterTransition = ChangeBoundsTransitionSet()
        sharedElementReturnTransition = ChangeBoundsTransitionSet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hw_panel_map_geocoding_homework, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hwtvPanelLabel = view.findViewById(R.id.hwtv_panel_header_label)
        geocodingTextInput = view.findViewById(R.id.tiet_geocoding_search)
        geocodingTextInput.onFocusChangeListener = FragmentFocusListener(this)
        geocodingTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Emptying the field, by the user or by submitQuery's setText(null), hides the
                // clear button and dispatches ClearRoutesAction.
                if (charSequence.toString().isEmpty()) {
                    clearButton.visibility = View.INVISIBLE
                    viewModel.onEvent(PanelAction.ClearRoutesAction)
                } else {
                    // A trailing newline counts as submit, so "Main St\n" is rewritten to "Main
                    // St" and submitted. replace drops every newline, so "a\nb\n" becomes "ab".
                    // Both setText calls re-enter this watcher, the second taking the empty branch
                    // above. The clear button is shown only when no submit happens.
                    if (charSequence.toString().endsWith("\n", true)) {
                        val string = charSequence.toString().replace("\n", "")
                        geocodingTextInput.setText(string, TextView.BufferType.EDITABLE)
                        submitQuery(string)
                    } else {
                        clearButton.visibility = View.VISIBLE
                    }
                }
            }
        })
        geocodingTextInput.setOnEditorActionListener(FragmentEditorListener(this))

        var cancelHomeworkButton: HwButton = view.findViewById<HwButton>(R.id.hwb_cancel_homework)
        cancelHomeworkButton.setOnClickListener(FragmentClickListener(this, 1))

        clearButton = view.findViewById<Button>(R.id.b_clear_geocoding_text)
        clearButton.setOnClickListener(FragmentClickListener(this, 2))
        geocodingProcessStatusImageView = view.findViewById<ImageView>(R.id.iv_geocoding_progress)

        addressesRecyclerView = view.findViewById<RecyclerView>(R.id.rv_geocoding_result)
        hwGeocodingPanelAdapter = GeocodingResultAdapter(
            view.context, null, null,
            showMapButton = true,
            favoritesHidden = false
        )
        // Set before attaching so item clicks and show-all reach this fragment from the first
        // bind.
        hwGeocodingPanelAdapter.listener = this
        addressesRecyclerView.adapter = hwGeocodingPanelAdapter
        addressesRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        addressesRecyclerView.addOnScrollListener(scrollListener)
        if (this.isHomeAddress) {
            hwtvPanelLabel.text = resources.getString(R.string.navigation_favorites_add_home)
            geocodingTextInput.hint = resources.getString(R.string.navigation_favorites_placeholder_enter_home_address)
        } else {
            hwtvPanelLabel.text = resources.getString(R.string.navigation_favorites_add_work)
            geocodingTextInput.hint = resources.getString(R.string.navigation_favorites_placeholder_enter_work_address)
        }

        // Only reaches callbacks already assigned by now; a later assignment never receives the
        // list.
        this.callbacks?.attachRecyclerView(addressesRecyclerView)

        // every direct child except the text input gets the shared click listener
        val root = (this.view as ConstraintLayout)
        root.setOnClickListener(clickListener)
        // Visits indices zero through childCount minus one. The count check guards the do-while
        // against an empty layout. The input is swapped for null so the safe call skips it.
        root.childCount.also { var i = 0
            if (it > 0) {
                do {
                    var child = root.getChildAt(i++)
                    if (child == geocodingTextInput) child = null
                    child?.setOnClickListener(clickListener)
                } while (i < it)
            }
        }

        // launchWhenStarted suspends collection while the view is below STARTED and stops with the
        // view lifecycle. Each emission replaces the whole list and redraws every row.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.recentAddressesState.collect { addresses ->
                hwGeocodingPanelAdapter.results = addresses
                hwGeocodingPanelAdapter.notifyDataSetChanged()
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.locationState.collect {
                // Null locations are ignored, so the adapter keeps the last known location.
                it?.let {
                    hwGeocodingPanelAdapter.currentLocation = it
                    hwGeocodingPanelAdapter.notifyDataSetChanged()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            HomeWorkSubscribeContinuation(this@HomeWorkSelectorFragment).subscribe()
        }
    }

    /**
     * Initialized at construction, before onViewCreated assigns it to the root and its children.
     */
    val clickListener: View.OnClickListener = FragmentClickListener(this, 0)

    fun hideKeyboard() {
        geocodingTextInput.clearFocus()

        val imm: InputMethodManager? = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(geocodingTextInput.windowToken, 0)
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only positive deltas count, so scrolling up or left leaves the keyboard open.
            if (dx > INITIAL_INDEX || dy > INITIAL_INDEX) {
                hideKeyboard()
            }
        }
    }

    /**
     * Any query clears the field and hides the keyboard. Only a non-empty query dispatches the
     * search, hides the clear button and starts the progress image, whose drawable must be
     * Animatable for the cast to succeed.
     */
    fun submitQuery(query: String?) {
        geocodingTextInput.setText(null)
        hideKeyboard()
        if (query != null && query.isNotEmpty()) {
            viewModel.onEvent(
                PanelAction.SearchAddress(query, false, true, this.isHomeAddress)
            )
            clearButton.visibility = View.INVISIBLE
            geocodingProcessStatusImageView.visibility = View.VISIBLE
            val drawable = geocodingProcessStatusImageView.drawable
            (drawable as Animatable).start()
        }
    }

    /**
     * A null model does nothing; otherwise the save event is dispatched before onAddressSaved, so
     * the view model has it first.
     */
    override fun onItemClicked(position: Int, model: Address2?) {
        model?.let {
            val action = if (isHomeAddress) {
                PanelAction.GeocodingPanelSaveHomeAddress(it)
            } else {
                PanelAction.GeocodingPanelSaveWorkAddress(it)
            }
            viewModel.onEvent(action)
            this.callbacks?.onAddressSaved()
        }
    }

    override fun onItemLongClicked(position: Int, model: Address2?) {
    }

    override fun onShowAllClicked() {
        hideKeyboard()
        this.callbacks?.onDismiss()
    }

    /**
     * Reached through the adapter listener interface; it empties the same cache that onDestroyView
     * clears.
     */
    override fun clearViews() {
        viewCache.clear()
    }
}
