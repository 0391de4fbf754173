/*
 * Supplies a Hilt-aware context to a fragment and injects its members when it attaches. Both
 * onAttach overloads build one FragmentContextWrapper around the base context and then call
 * inject. The injected flag limits injection to a single run. getContext hands out that same
 * wrapper, and onGetLayoutInflater wraps each inflater so views inflated through it also resolve
 * through this fragment.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.base.BaseFragment;
import app.util.GeoUtils;

public abstract class HiltFragment extends BaseFragment
{
    public ContextWrapper fragmentContext;
    public boolean injected = false;

    /**
     * The wrapper is built on the first call and kept, so later calls, even after a new attach,
     * reuse the wrapper around the first base context.
     */
    private void initContextWrapper()
    {
        if (fragmentContext == null)
        {
            Context baseContext = super.getContext();
            fragmentContext = FragmentComponentManager.createContextWrapper(baseContext, this);
        }
    }

    @Override
    public Context getContext()
    {
        // Before the first attach both are null, so callers get null as they would from a plain
        // fragment. Once the wrapper exists it is returned even when super has no context.
        if (super.getContext() == null && fragmentContext == null)
        {
            return null;
        }
        initContextWrapper();
        return fragmentContext;
    }

    @Override
    public void onAttach(Context fastCache)
    {
        super.onAttach(fastCache);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ContextWrapper fastCache = fragmentContext;
        // A wrapper left from an earlier attach must belong to this same activity; a different
        // activity fails the check with the given message.
        GeoUtils.checkState(fastCache == null || FragmentComponentManager.findActivity(fastCache) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments" +
                        " should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(
                        super.onGetLayoutInflater(savedInstanceState), this));
    }

    // Injects the dependencies only once, on the first attach.
    @Override
    public void inject()
    {
        if (!injected)
        {
            // The flag is set before the injector call, so a repeated attach skips injection. The
            // cast below requires the concrete instance to be a WheelPickerFragment.
            injected = true;
            ((FragmentInjector) generatedComponent()).injectWheelPickerFragment((WheelPickerFragment) this);
        }
    }
}
