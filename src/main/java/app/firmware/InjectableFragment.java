/*
 * Sets up a Hilt fragment by hand. It wraps the host context in a FragmentContextWrapper, returns
 * that wrapper from getContext and the layout inflater, and injects dependencies once on attach.
 * Both onAttach overloads run initContextWrapper and then inject, so either callback leaves the
 * fragment wrapped and injected.
 */
package app.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.BaseFragment;

import app.util.GeoUtils;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class InjectableFragment extends BaseFragment {
    public ContextWrapper contextWrapper;
    public boolean injected = false;

    private void initContextWrapper() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    @Nullable
    @Override
    public Context getContext() {
        // Returns null only before any attach; once the wrapper exists it is returned even if the
        // host context is gone.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }

        initContextWrapper();
        return contextWrapper;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstan) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstan);
        // Inflaters are wrapped too, so views inflated here get the fragment-scoped context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void inject() {
        // The flag makes inject run once although both onAttach overloads call it; the cast throws
        // for any subclass other than FirmwareDownloadFragment.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).inject((FirmwareDownloadFragment) this);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // An existing wrapper must resolve to the activity now attaching, or the fragment would
        // keep handing out the old activity's wrapper.
        GeoUtils.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContextWrapper();
        inject();
    }
}
