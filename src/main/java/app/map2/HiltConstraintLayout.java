/*
 * Base for the map container view, which injects its fields through Hilt during construction.
 */
package app.map2;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.util.supply.ValueSupplier;

public abstract class HiltConstraintLayout extends ConstraintLayout implements ValueSupplier {

    public ViewComponentManager componentManager;
    public boolean injected;

    public HiltConstraintLayout(Context context) {
        super(context);
        // injected is always false on a new instance, so injection runs once per construction. The
        // cast requires a MapContainerView.
        if (!injected) {
            injected = true;
            MapContainerInjector injector = (MapContainerInjector) get();
            injector.injectMapContainerView((MapContainerView) this);
        }
    }

    @Override
    public final Object get() {
        // The component manager is created on first use and reused after that.
        if (componentManager == null) {
            componentManager = new ViewComponentManager(this, false);
        }
        return componentManager.generatedComponent();
    }

}
