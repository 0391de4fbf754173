/*
 * Long-press handler for address rows in either geocoding adapter, passing the row position and
 * address on to that adapter's listener.
 */
package geocoding.panel;

import android.view.View;

import address.Address2;

public final class AddressLongClickListener implements View.OnLongClickListener {
    // 0: target is a GeocodingResultAdapter, 1: target is a GeocodingSuggestionAdapter
    public final int kind;

    /**
     * Either a GeocodingResultAdapter or a GeocodingSuggestionAdapter, matching kind, since
     * onLongClick casts according to kind.
     */
    public final Object target;

    /**
     * Captured when the listener is created and passed on unchanged.
     */
    public final int position;
    public final Address2 address;

    public AddressLongClickListener(GeocodingResultAdapter target, int position,
                                    Address2 address) {
        kind = 0;
        this.target = target;

        this.position = position;
        this.address = address;
    }

    public AddressLongClickListener(GeocodingSuggestionAdapter target, int position,
                                    Address2 address) {
        kind = 1;
        this.target = target;

        this.position = position;
        this.address = address;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                {
                    GeocodingResultAdapter adapter = (GeocodingResultAdapter) target;
                    // The listener is read when the row is pressed, so a listener set after
                    // binding still receives the event.
                    GeocodingResultAdapter.ItemListener listener = adapter.listener;
                    if (listener != null) {
                        listener.onItemLongClicked(position, address);
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // regular click follows.
                    return true;
                }
            // Kind 1 is the only other value the constructors produce.
            default:
                {
                    GeocodingSuggestionAdapter adapter = (GeocodingSuggestionAdapter) target;
                    GeocodingSuggestionAdapter.SuggestionListener listener = adapter.listener;
                    if (listener != null) {
                        listener.onItemLongClicked(position, address);
                    }
                    return true;
                }
        }
    }
}
