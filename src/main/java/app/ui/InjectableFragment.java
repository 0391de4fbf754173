/*
 * Wraps the fragment's context and layout inflater together with the fragment itself, and injects
 * fields once through the component from getComponent(). Both onAttach overloads build the wrapper
 * from the base context and then inject. The inject flag stops a second attach from injecting
 * again. The wrapper is built once and then kept, so it wraps whatever base context was present
 * when it was first needed.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.util.GeoUtils;

import app.ui.base.BaseFragment;

/**
 * A wrapper for BaseFragment that wraps its context for Hilt.
 *
 * This wrapper manages all injection logic for the Fragment.
 */
public abstract class InjectableFragment extends BaseFragment {

    public ContextWrapper contextWrapper;
    public boolean inject = false;

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

        }
    }

    @Override
    public Context getContext() {
        // Before attach there is no base context, so this returns null instead of wrapping null.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Injects only once, guarded by the inject flag.
     */
    @Override
    public void injectOnce() {
        if (!inject) {
            // Because of the cast, only a DeviceSettingsFragment can be injected; any other
            // subclass throws ClassCastException.
            inject = true;
            ((FragmentInjector) generatedComponent()).inject((DeviceSettingsFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check passes when no wrapper exists yet, or when the value taken from the existing
        // wrapper is this activity.
        GeoUtils.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(
                        contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }


}
