/*
 * Gives a fragment a Hilt-wrapped context and layout inflater and runs its member injection once,
 * on attach. Both onAttach overloads create the context wrapper lazily and then call inject, and a
 * flag stops injection from running twice. The Activity overload also checks that a later attach
 * uses the same activity as the existing wrapper.
 */
package app.di;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.base.BaseFragment;
import app.util.GeoUtils;

public abstract class BaseHiltFragment extends BaseFragment {

    public ContextWrapper contextWrapper;
    public boolean injected = false;

    @Override
    public Context getContext() {
        // Returns null before attach, when neither a base context nor a wrapper exists; otherwise
        // it builds the wrapper on demand and returns it.
        if (super.getContext() == null && this.contextWrapper == null) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wrapping the inflater gives views inflated by this fragment a Hilt fragment context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        // The wrapper is created only once, so later calls keep the one built from the first base
        // context.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public void inject() {
        // The flag is set before injecting, so a second attach or a re-entrant call does nothing.
        if (!this.injected) {
            this.injected = true;
            ((FragmentInjector) generatedComponent()).inject((NavigationProgressFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Fails when a wrapper already exists and its activity is not the one now attaching.
        GeoUtils.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
