/*
 * Gives a navigation settings fragment a wrapped context and one-time member injection. Both
 * onAttach overloads build the FragmentContextWrapper before injecting, so getContext hands out
 * the wrapper rather than the host context.
 */
package app.settings.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.DeviceSettingsFragment;
import app.util.GeoUtils;

public abstract class HiltFragmentBase extends DeviceSettingsFragment {

    public ContextWrapper contextWrapper2;
    public boolean injected2 = false;

    private void ensureContextWrapper() {
        if (contextWrapper2 == null) {
            Context context = super.getContext();
            contextWrapper2 = FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    @Override
    public Context getContext() {
        // Before attach, with no base context and no wrapper yet, this returns null instead of
        // wrapping a null context.
        if (super.getContext() == null && contextWrapper2 == null) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }


    @Override
    public void injectOnce() {
        if (!injected2) {
            injected2 = true;
            // Only a NavigationSettingsFragment subclass can be injected here; any other subclass
            // fails the cast.
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            injector.injectNavigationSettingsFragment((NavigationSettingsFragment) this);
        }
    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper2;
        // The check runs before the wrapper is built, so a repeated attach is compared with the
        // earlier wrapper; a first attach passes because the wrapper is still null.
        GeoUtils.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}
