/*
 * Base fragment for the trip-route screen that serves a context wrapper tied to the fragment and
 * injects itself once through the generated component cast to TripRouteFragmentInjector. Whichever
 * onAttach overload runs first builds the wrapper and injects, and the flag stops any repeat. The
 * activity check fails if a retained instance is attached to another activity.
 */
package app.triproute;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.ui.base.BaseFragment;

import dagger.hilt.internal.Preconditions;

import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class TripRouteFragmentBase extends BaseFragment {
    public ContextWrapper contextWrapper;
    public boolean injected = false;

    private void initContextIfNeeded() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public Context getContext() {
        // Null is returned only before any attach; a wrapper built earlier keeps being returned
        // after detach.
        if (super.getContext() == null && this.contextWrapper == null) {
            return null;
        } else {
            this.initContextIfNeeded();
            return this.contextWrapper;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContextIfNeeded();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // A new wrapper around each inflater lets inflated views resolve this fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((TripRouteFragmentInjector) generatedComponent()).injectFragment((TripRouteFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // The check passes on first attach, when no wrapper exists yet, and otherwise requires the
        // wrapper's activity to be the one now attaching.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextIfNeeded();
        inject();
    }
}
