/*
 * Component of one injectable view.
 */
package app.base;

import app.map2.MapContainerInjector;
import app.map2.MapContainerView;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The single abstract method satisfies MapContainerInjector, through which MapContainerView gets
 * its members before MapFragment places that view.
 */
public abstract class ViewComponentBase implements ViewComponent, GeneratedComponent, MapContainerInjector {

    @Override
    public abstract void injectMapContainerView(MapContainerView mapContainerView);
}
