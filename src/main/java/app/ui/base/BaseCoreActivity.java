/*
 * Injection base of BaseActivity: holds the activity's component manager, injects once a context
 * is available (subclasses override inject() to inject themselves), and gives view models the
 * factory of the activity component.
 */
package app.ui.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Gives an activity its component and injects it once. The listener set in the constructor calls
 * inject when a context becomes available, which happens during ComponentActivity.onCreate and
 * before any subclass onCreate code. generatedComponent builds the ActivityComponentManager
 * lazily, and inject casts its component to BaseActivityInjector. View models get their factory
 * from the same component.
 */
public abstract class BaseCoreActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    public BaseCoreActivity() {
        super();
        // Registered in the constructor so that the listener is in place before the first onCreate
        // call.
        addOnContextAvailableListener(context -> inject());
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Double-checked under the lock; the volatile field keeps racing threads down to
                // one manager.
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((BaseActivityInjector) generatedComponent()).injectBaseActivity((BaseActivity) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that Hilt view models come from the activity component and
        // all others come from the default factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
