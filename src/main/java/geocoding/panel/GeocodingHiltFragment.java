/*
 * Hilt setup for the geocoding panel fragment. The host context is wrapped once in a fragment
 * context wrapper, which getContext() returns and which also wraps the layout inflater. Both
 * onAttach overloads trigger a single field injection, guarded by the injected flag. Reattaching
 * to a different activity fails the state check, because the wrapper is never rebuilt.
 */
package geocoding.panel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.base.BaseFragment;

import static dagger.hilt.internal.Preconditions.checkState;

public abstract class GeocodingHiltFragment extends BaseFragment {

    public ContextWrapper contextWrapper;
    public boolean injected = false;

    private void initContextWrapper() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when neither the host context nor a wrapper exists yet.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void inject() {
        // The flag is set before injecting, so a second onAttach call skips injection. The cast
        // requires the instance to be a GeocodingPanelFragment.
        if (!injected) {
            injected = true;
            GeocodingInjector injector = (GeocodingInjector) generatedComponent();
            injector.injectFragment((GeocodingPanelFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach, when no wrapper exists, or when the wrapper still resolves
        // to this same activity.
        checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

}
