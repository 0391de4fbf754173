/*
 * Handles the two buttons of the alternative-routes screen: action 0 starts navigation, and any
 * other id reports the currently selected track to the fragment's callback.
 */
package app.routes;

import android.view.View;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import model.Track;

/**
 * Any actionId other than 0 is treated as route selection.
 */
public final class RouteClickListener implements View.OnClickListener {  /* Selects which button action this listener performs. */ public final int actionId;
  public final AlternativeRoutesFragment fragment;  public RouteClickListener(AlternativeRoutesFragment alternativeRoutesFragment, int i) {  this.actionId = i;  this.fragment = alternativeRoutesFragment;  }
  /**
   * Both branches do nothing when the fragment has no listener. For selection, a routes list that
   * was never set throws UninitializedPropertyAccessException, and selectedIndex is read at click
   * time and must be within the list, or List.get throws.
   */
  @Override 
  public final void onClick(View view) {  switch (this.actionId) {  case 0: {  AlternativeRoutesFragment alternativeRoutesFragment = this.fragment;  AlternativeRoutesCallback alternativeRoutesCallback = alternativeRoutesFragment.getListener();  if (alternativeRoutesCallback != null) {  alternativeRoutesCallback.onStartNavigation();  }  return;  }  default: {  AlternativeRoutesFragment alternativeRoutesFragment = this.fragment;  AlternativeRoutesCallback alternativeRoutesCallback = alternativeRoutesFragment.getListener();  if (alternativeRoutesCallback != null) {  List<Track> list = alternativeRoutesFragment.routes;  if (list == null) {  Intrinsics.throwUninitializedPropertyAccessException("routes");  throw null;  }  alternativeRoutesCallback.onRouteSelected(list.get(alternativeRoutesFragment.getSelectedIndex()));  }  return;  }  }  }} // android.view.View$OnClickListener
