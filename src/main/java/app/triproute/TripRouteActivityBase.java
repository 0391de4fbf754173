/*
 * Base activity that injects itself once through the generated component cast to
 * TripRouteActivityInjector; the injected flag guards against repeat injection.
 */
package app.triproute;

import app.ui.base.BaseActivity;

import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteActivity;

public abstract class TripRouteActivityBase extends BaseActivity {
    public boolean injected = false;

    public TripRouteActivityBase() {
        addOnContextAvailableListener(new TripRouteActivityCallback(this));
    }

    @Override
    public void inject() {
        if (!injected) {
            injected = true;
            ((TripRouteActivityInjector) generatedComponent()).injectActivity((TripRouteActivity) this);
        }
    }
}
