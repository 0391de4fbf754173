/*
 * Component of one activity: injects the activities, gives their default view model factory and
 * builds the view and fragment components. The injector interfaces the activity bases cast their
 * component to are answered here by the matching inject method.
 */
package app.base;

import com.renrovel.drive.core.HwCoreActivity;
import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity;
import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteActivity;

import app.clicks.SettingsInjector;
import app.core.CoreActivityCallback;
import app.triproute.TripRouteActivityInjector;
import app.ui.base.BaseActivity;
import app.ui.base.BaseActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Abstract activity component whose concrete methods are only bridges: each callback or injector
 * method an activity knows (onCoreReady, onSettingsReady, injectActivity) forwards to the abstract
 * inject method for the same activity type, and getHiltInternalFactoryFactory returns
 * getViewModelFactory. The subclass supplies every abstract method, so the activities reach
 * injection without naming this class.
 */
public abstract class ActivityComponentBase implements ActivityComponent, GeneratedComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        BaseActivityInjector, CoreActivityCallback, SettingsInjector, TripRouteActivityInjector {

    /**
     * Hilt reads this through getHiltInternalFactoryFactory, so both give the same factory
     * instance.
     */
    public abstract DefaultViewModelFactories.InternalFactoryFactory getViewModelFactory();

    /**
     * Called only through onCoreReady; nothing here stops a second call from injecting the
     * activity again.
     */
    public abstract void injectHwCoreActivity(HwCoreActivity activity);

    /**
     * Reached through injectActivity, the name TripRouteActivityInjector declares.
     */
    public abstract void injectTripRouteActivity(TripRouteActivity activity);

    /**
     * Reached through onSettingsReady, the name SettingsInjector declares.
     */
    public abstract void injectHwSettingActivity(HwSettingActivity activity);

    /**
     * Its name matches BaseActivityInjector, so it needs no bridge.
     */
    @Override
    public abstract void injectBaseActivity(BaseActivity activity);

    @Override
    public abstract ViewComponentBuilder viewComponentBuilder();

    @Override
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return getViewModelFactory();
    }

    @Override
    public void onCoreReady(HwCoreActivity activity) {
        injectHwCoreActivity(activity);
    }

    @Override
    public void onSettingsReady(HwSettingActivity activity) {
        injectHwSettingActivity(activity);
    }

    @Override
    public void injectActivity(TripRouteActivity activity) {
        injectTripRouteActivity(activity);
    }
}
