/*
 * Attaches a Hilt component context to the fragment and injects HomeWorkSelectorFragment members
 * once. Each onAttach overload creates the shared contextWrapper on demand before calling inject,
 * and getContext returns the wrapper in place of the base context.
 */
package app.geocoding2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.base.BaseFragment;

import app.util.GeoUtils;

public abstract class HiltFragmentBase extends BaseFragment {
  /** ContextWrapper for this {@link BaseFragment}. */
  public ContextWrapper contextWrapper;

  /** Whether or not the {@link HiltFragmentBase} has been injected. */
  public boolean injected = false;

  /**
   * Lazy creation keeps one wrapper for the fragment's lifetime; later calls leave it untouched.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(
          super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Null comes back only while neither a base context nor a wrapper exists; after the first
    // attach the wrapper is returned regardless.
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
    // Each inflater request gets its own wrapper around the base inflater, separate from
    // contextWrapper.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public void inject() {
    // The flag limits injection to one run; the cast requires this instance to be a
    // HomeWorkSelectorFragment.
    if (!injected) {
      injected = true;
      ((ComponentInjector) generatedComponent())
          .inject2((HomeWorkSelectorFragment) this);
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
