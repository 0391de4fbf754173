/*
 * Shows the navigation settings page. Once the view exists it fills the header label from a string
 * resource, and its list adapter is a SettingsMenuHost built from the dependencies the base
 * fragment exposes.
 */
package app.settings.navigation

import android.os.Bundle
import android.view.View
import app.prefs.ForwardingRecyclerAdapter
import app.settings2.SettingsMenuHost
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import java.util.LinkedHashMap

class NavigationSettingsFragment : HiltFragmentBase() {
    /**
     * Cleared both when the view is destroyed and from clearViews, so no cached View outlives the
     * fragment's view.
     */
    val viewCache2: MutableMap<Int, View> = LinkedHashMap()

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache2.clear()
    }
    override fun clearViews() {
        viewCache2.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val headerLabel = view.findViewById<HwTextView>(R.id.hwtv_navigation_page_header_label)
        val headerText = view.resources.getString(R.string.settings_menu_item_title_navigation)
        // Safe call: a layout without this label is left as is.
        headerLabel?.text = headerText

    }


    /**
     * Each call builds a new SettingsMenuHost; the final 1 is passed through as given.
     */
    override fun createAdapter(): ForwardingRecyclerAdapter {
        return SettingsMenuHost(
            activityContext,
            bleCommunicationManager,
            deviceCommunicationProxy,
            analytics,
            updateManager,
            settingsProvider,
            mapContentEngine,
            1
        )
    }
}
