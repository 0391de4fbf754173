/*
 * Shared focus-change handler for the search fields of HomeWorkSelectorFragment and
 * GeocodingPanelFragment; the constructor overload fixes kind, which selects the cast applied to
 * the stored target.
 */
package app.geocoding2;

import android.view.View;

import geocoding.panel.GeocodingPanelFragment;

public final class FragmentFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FragmentFocusListener(HomeWorkSelectorFragment fragment) {
        this.kind = 0;
        this.target = fragment;
    }

    public FragmentFocusListener(GeocodingPanelFragment fragment) {
        this.kind = 1;
        this.target = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Both branches behave alike: gaining focus tells the fragment's listener, if any, that
        // search was focused, and losing focus dismisses search. Only the constructors set kind,
        // so 0 always holds a HomeWorkSelectorFragment and any other value a
        // GeocodingPanelFragment.
        switch (kind) {
            case 0: {
                HomeWorkSelectorFragment fragment = (HomeWorkSelectorFragment) this.target;
                if (hasFocus) {
                    HomeWorkSelectorFragment.HomeWorkCallbacks listener = fragment.getCallbacks();
                    if (listener != null) {
                        listener.onOpenSearch();
                    }
                } else {
                    fragment.hideKeyboard();
                }
                return;
            }
            default: {
                GeocodingPanelFragment fragment = (GeocodingPanelFragment) this.target;
                if (hasFocus) {
                    GeocodingPanelFragment.GeocodingPanelListener listener = fragment.getListener();
                    if (listener != null) {
                        listener.onSearchFocused();
                    }
                } else {
                    fragment.hideKeyboard();
                }
                return;
            }
        }
    }
}
