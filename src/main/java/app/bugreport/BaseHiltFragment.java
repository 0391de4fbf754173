/*
 * Adds Hilt's fragment context wrapper and one-time injection to the bug-report logs fragment. The
 * wrapper is built lazily from the base context and cached, so getContext and the attach checks
 * share one object, while each inflater request gets a fresh wrapper. Both attach callbacks create
 * the wrapper and then inject, and the injected flag turns the later call into a no-op.
 */
package app.bugreport;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.ui.base.BaseFragment;
import app.util.GeoUtils;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class BaseHiltFragment extends BaseFragment {
    public ContextWrapper contextWrapper;
    public boolean injected = false;

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public Context getContext() {
        // Before attachment, with no cached wrapper yet, null is returned rather than wrapping a
        // null base context.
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
        if (!injected) {
            injected = true;
            var injectable = (FragmentInjector) generatedComponent();
            // Only a BugReportLogsFragment can be injected; any other subclass fails this cast.
            BugReportLogsFragment thisFragment = (BugReportLogsFragment) this;
            injectable.inject(thisFragment);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cached wrapper must belong to this same activity, because it is never rebuilt after
        // the first attach.
        GeoUtils.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        initContextWrapper();
        inject();
    }

}
