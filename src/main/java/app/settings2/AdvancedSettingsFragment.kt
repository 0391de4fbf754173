/*
 * Shows the advanced settings page: it labels the shared page header and builds a SettingsMenuHost
 * fixed to menu type 0, which holds an AdvancedSettingsMenu.
 */
package app.settings2

import android.os.Bundle
import android.view.View

import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

import app.prefs.ForwardingRecyclerAdapter

class AdvancedSettingsFragment : HiltAdvancedSettingsFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header view may be absent from this layout, so the lookup is nullable and the text
        // is set only when the view exists.
        val header: HwTextView? = view.findViewById(R.id.hwtv_navigation_page_header_label)
        header?.text=view.resources.getString(R.string.settings_menu_item_title_advanced)
    }

    override fun createAdapter(): ForwardingRecyclerAdapter {
        val adapter=SettingsMenuHost(
            requireActivity(),
            bleCommunicationManager,
            deviceCommunicationProxy,
            analytics,
            updateManager,
            settingsProvider, mapContentEngine,
            0
        )
        return adapter
    }
}
