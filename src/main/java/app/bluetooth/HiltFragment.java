/*
 * Gives the fragment a Hilt component context and injects ConnectionFragment members once. Both
 * onAttach overloads lazily create the shared contextWrapper and then call inject, and getContext
 * returns that wrapper rather than the base context.
 */
package app.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.base.BaseFragment;

import app.util.GeoUtils;

public abstract class HiltFragment extends BaseFragment {
  /** ContextWrapper for this {@link BaseFragment}. */
  public ContextWrapper contextWrapper;

  /** Whether or not the {@link HiltFragment} has been injected. */
  public boolean injected = false;

  /**
   * Builds the wrapper only once around the base context, so every caller gets the same instance.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(
          super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null only before the first attach; once a wrapper exists it is returned even when
    // the base context is null.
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
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the base inflater in a new wrapper on each call instead of reusing contextWrapper.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public void inject() {
    // The flag keeps injection to a single run, although both onAttach overloads call it.
    if (!injected) {
      injected = true;
      ((FragmentInjector) generatedComponent())
          .inject7((ConnectionFragment) this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fragments should not be retained across Activity recreation.
    GeoUtils.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
