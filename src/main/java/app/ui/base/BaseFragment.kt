/*
 * Base fragment with injected analytics, a cache of views dropped when the view is destroyed, and
 * the activity context unwrapped from the Hilt fragment wrapper.
 */
package app.ui.base

import android.content.Context
import android.view.View
import analytics.TrackingDispatcher
import dagger.hilt.android.internal.managers.ViewComponentManager
import javax.inject.Inject

open class BaseFragment : BaseCoreFragment () {
    @Inject
    lateinit var analytics: TrackingDispatcher

    /**
     * The activity: the base of the wrapped context, or the context itself when no base wrapped it.
     */
    val activityContext: Context
        get() = (requireContext() as? ViewComponentManager.FragmentContextWrapper)?.baseContext ?: requireContext()

    private val views = mutableMapOf<Int, View?>()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    open fun clearViews() {
        views.clear()
    }
}
