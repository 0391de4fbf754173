/*
 * Component that outlives configuration changes of one activity: owns its retained lifecycle and
 * builds the activity components.
 */
package app.base;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Abstract component with no concrete members. Its two abstract methods satisfy the entry points
 * that Hilt's retained-component and activity-component managers look up, so the subclass supplies
 * the lifecycle and the builder.
 */
public abstract class ActivityRetainedComponentBase implements ActivityRetainedComponent, GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    /**
     * The lifecycle tied to this retained component rather than to any single activity instance.
     */
    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    /**
     * The builder ActivityComponentManager uses to make each activity's component.
     */
    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();
}
