/*
 * Base fragment that supplies Hilt-wrapped contexts and layout inflaters and injects its
 * dependencies once. Both onAttach variants create the FragmentContextWrapper around the host
 * context if it does not exist yet, then call injectOnce. injectOnce hands this fragment to the
 * generated FragmentInjector, and the injected flag stops later attaches from injecting again.
 */
package settings.speed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.ui.DeviceSettingsFragment;

import app.util.GeoUtils;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltInjectableFragment extends DeviceSettingsFragment
{
    public ContextWrapper componentContext;
    public boolean injected = false;

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            final Context super_getContext = super.getContext();
            this.componentContext = FragmentComponentManager.createContextWrapper(super_getContext, this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null only before the wrapper exists; once componentContext is set it keeps being
        // returned, even if the base context later becomes null.
        if (super.getContext() == null && this.componentContext == null) {
            return null;
        }
        this.initializeComponentContext();
        return (Context)this.componentContext;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle bundle) {
        final LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Wraps the inflater so views inflated through it get a context tied to this fragment.
        final ContextWrapper fragmentContextWrapper = FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this);
        return LayoutInflater.from((Context)fragmentContextWrapper);
    }

    @Override
    public void injectOnce() {
        if (!this.injected) {
            // The flag is set before injecting. Because of the cast, only a SpeedSettingsFragment
            // can be injected; any other subclass fails there with ClassCastException.
            this.injected = true;
            ((FragmentInjector) generatedComponent()).inject((SpeedSettingsFragment) this);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        boolean sameContext = false;
        final ContextWrapper componentContext = this.componentContext;
        // The check passes when no wrapper exists yet, or when the wrapper's activity is the one
        // now attaching. The result and message go to GeoUtils.checkState.
        if (componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity) {
            sameContext = true;
        }
        GeoUtils.checkState(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.injectOnce();
    }
}
