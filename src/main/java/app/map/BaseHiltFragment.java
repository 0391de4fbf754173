/*
 * Base fragment that hands out a Hilt FragmentContextWrapper as its context and as its inflater
 * context, and injects the fragment once it is attached. The wrapper is created lazily from the
 * host context and then kept. The injected flag limits injection to a single call, even when both
 * onAttach overloads run.
 */
package app.map;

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
    public boolean injected;

    public BaseHiltFragment() {
        super();
        this.injected = false;
    }

    @Override  // androidx.fragment.app.Fragment
    public Context getContext() {
        // Returns null only before any attach; once the wrapper exists, it is returned even if the
        // host context has since gone.
        if(super.getContext() == null && this.contextWrapper == null) {
            return null;
        }

        this.ensureContextWrapper();
        return this.contextWrapper;
    }

    private void ensureContextWrapper() {
        if(this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override  // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.injectFragment();
    }


    @Override
    public void injectFragment() {
        if(!this.injected) {
            // generatedComponent must implement FragmentInjector and this must be a MapFragment,
            // or the casts throw ClassCastException.
            this.injected = true;
            ((app.map.FragmentInjector)this.generatedComponent()).injectFragment(((app.map.MapFragment)this));
        }
    }

    @Override  // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when a wrapper from an earlier attach belongs to a different activity, since the
        // kept wrapper would still point at the old host.
        GeoUtils.checkState((this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.injectFragment();
    }
    @Override  // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Each inflater is wrapped afresh, so inflated views get a context tied to this fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
