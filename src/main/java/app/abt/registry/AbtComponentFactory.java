/*
 * Serves as a component factory whose behaviour is fixed by the kind chosen at construction; the
 * two shared instances cover the two kinds.
 */
package app.abt.registry;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.concurrent.ScheduledExecutorService;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class AbtComponentFactory implements ComponentFactory {

    /**
     * Kind 0: create hands the container to AbtRegistrar and returns its result.
     */
    public static final AbtComponentFactory abtFactory = new AbtComponentFactory(0);
    public static final AbtComponentFactory executorFactory = new AbtComponentFactory(1);
    public final int kind;

    @Override
    public final Object create(ComponentContainer container) {
        switch (kind) {
            case 0:
                return AbtRegistrar.a(container);
            // Any kind other than 0, including the shared kind 1 instance, ignores the container
            // and returns the executor from ExecutorsRegistrar, cast to ScheduledExecutorService.
            default: return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
        }
    }

    public AbtComponentFactory(int kind) {
        this.kind = kind;
    }
}
