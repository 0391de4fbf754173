/*
 * Click handler for the geocoding panel that either resets the search or closes the panel,
 * depending on mode.
 */
package geocoding.panel;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.map.route.PanelAction;

import callbacks.AddressCallback;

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
                        AddressCallback callback = AddressCallback.INSTANCE;
                        // Built with AddressCallback.INSTANCE and null for the remaining
                        // arguments, then kept on the fragment and reused by later clicks.
                        fragment.clearStateGeocodingPanelAdapter = new GeocodingSuggestionAdapter(activity, callback, null, null, null);
                    }
                    RecyclerView recyclerView = fragment.recyclerView;
                    // Switches to the cleared-state list, empties the search text, refreshes the
                    // panel, then sends Clear to the view model.
                    recyclerView.setAdapter(fragment.clearStateGeocodingPanelAdapter);
                    fragment.getSearchInput().getText().clear();
                    fragment.refreshPanel();
                    fragment.getViewModel().dispatch(PanelAction.Clear.INSTANCE);
                    return;
                }
            // Every mode other than 0 closes the panel.
            default:
                owner.onCloseClick();
        }
    }
}
