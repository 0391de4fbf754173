/*
 * A fragment for the units-and-language settings page. createMenuAdapter builds a SettingsMenuHost
 * from the BaseFragment providers plus the value 2. After the base setup, onViewCreated sets the
 * page header label to the localized page title. The header view is looked up as nullable, so a
 * layout without it is skipped silently.
 */
package app.settings3

import android.os.Bundle
import android.view.View
import app.prefs.ForwardingRecyclerAdapter
import app.settings2.SettingsMenuHost
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

class UnitsAndLanguageFragment : HiltUnitsAndLanguageFragment() {

    override fun createAdapter(): ForwardingRecyclerAdapter {
        return SettingsMenuHost(
            requireActivity(),
            bleCommunicationManager,
            deviceCommunicationProxy,
            analytics,
            updateManager,
            settingsProvider,
            mapContentEngine,
            2
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pageNameTextView: HwTextView? = view.findViewById(R.id.hwtv_navigation_page_header_label)
        pageNameTextView?.text = view.resources.getString(R.string.settings_menu_item_title_units_and_language)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
