/*
 * The application-wide (singleton) component: injects HwApplication and hands out the builders of
 * the service and activity-retained components. It is the component the Hilt runtime managers
 * reach from the Application through the entry points below.
 */
package app.base;

import com.renrovel.drive.HwApplication;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppComponent implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint {

    public abstract void injectHwApplication(HwApplication application);

    @Override
    public abstract ServiceComponentBuilder serviceComponentBuilder();

    public abstract ActivityRetainedComponentBuilder activityRetainedComponentBuilder();

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return activityRetainedComponentBuilder();
    }
}
