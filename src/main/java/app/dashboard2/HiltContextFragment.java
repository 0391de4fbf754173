/*
 * Base for a Hilt-injected fragment that wraps its host context and layout inflater in Hilt's
 * fragment context wrappers and runs field injection once on attach. Both onAttach overloads
 * create the wrapper and call inject(), and the injected flag limits injection to one call.
 * getContext() returns the wrapper instead of the raw context, and the activity check stops reuse
 * with another host.
 */
package app.dashboard2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.base.BaseFragment;

import static dagger.hilt.internal.Preconditions.checkState;

public abstract class HiltContextFragment extends BaseFragment {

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
        // Before the first attach there is no wrapper, so this returns null; once the wrapper
        // exists, it is returned even after detach.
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
        // Views inflated here get a context that carries this fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void inject() {
        if (!injected) {
            injected = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            // The cast requires this instance to be a DashboardMenuFragment.
            injector.injectFragment((DashboardMenuFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

}
