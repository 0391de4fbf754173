/*
 * Click handler for the geocoding panel that either resets the search or closes the panel,
 * depending on mode.
 */
package geocoding.panel;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.map.route.PanelAction;

import java.util.Collections;

public final class GeocodingClickListener implements View.OnClickListener {

    public final GeocodingPanelFragment owner;
    public final int mode;

    public GeocodingClickListener(GeocodingPanelFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    GeocodingPanelFragment fragment = owner;
                    // Lazily create the adapter shown for the cleared search state
                    if (fragment.clearStateGeocodingPanelAdapter == null) {
                        FragmentActivity activity = fragment.requireActivity();
                        // Built with an empty list and null for the remaining
                        // arguments, then kept on the fragment and reused by later clicks.
                        fragment.clearStateGeocodingPanelAdapter = new GeocodingSuggestionAdapter(activity, Collections.emptyList(), null, null, null);
                    }
                    RecyclerView recyclerView = fragment.recyclerView;
                    // Switches to the cleared-state list, empties the search text, refreshes the
                    // panel, then asks the view model to clear the search results and routes.
                    recyclerView.setAdapter(fragment.clearStateGeocodingPanelAdapter);
                    fragment.getGeocodingTextInput().getText().clear();
                    fragment.refreshPanel();
                    fragment.getViewModel().onEvent(PanelAction.ClearRoutesAction.INSTANCE);
                    return;
                }
            // Every mode other than 0 closes the panel.
            default:
                owner.onCloseClick();
        }
    }
}
