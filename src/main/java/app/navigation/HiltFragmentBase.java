/*
 * Fragment base that wraps its host context in Hilt's FragmentContextWrapper and runs member
 * injection exactly once. Both onAttach overloads build the wrapper lazily and then call inject().
 * inject() casts the result of u() to HiltFragmentInjector and passes this fragment as a
 * NavigationFragment, so every subclass must be a NavigationFragment or the cast throws
 * ClassCastException. getContext() returns the wrapper instead of the raw context, and
 * onGetLayoutInflater wraps the inflater in the same way, so inflated views also see the wrapped
 * context.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.base.BaseFragment;

import app.util.GeoUtils;

public abstract class HiltFragmentBase extends BaseFragment {
    public ContextWrapper contextWrapper;
    public boolean injected = false;

    private void attachContextWrapper() {
        if (contextWrapper == null) {
            Context appContext = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(
                    appContext,
                    this
            );
        }
    }

    @Override
    public Context getContext() {
        // Null is returned only while the fragment is detached and no wrapper has been built yet;
        // once the wrapper exists, it is returned even after detach.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        attachContextWrapper();
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(inflater, this)
        );
    }

    @Override
    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so the second onAttach overload and any later
            // calls do nothing.
            injected = true;
            ((HiltFragmentInjector) generatedComponent()).inject((NavigationFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The condition is false only when a wrapper already exists whose activity differs from
        // the new host, meaning the fragment was reattached to another activity.
        GeoUtils.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        attachContextWrapper();
        inject();
    }
}
