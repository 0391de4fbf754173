/*
 * A component factory with two modes, chosen by the constructor. It either turns the container's
 * Context into a LibraryVersion through a name function, or runs another component's factory
 * inside a systrace section. The delegate field holds the function or the component, and create()
 * casts it according to kind.
 */
package versions;

import android.content.Context;
import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class DeferredVersionProvider implements ComponentFactory {

    public final String traceName;
    public final Object delegate;
    // 0: creates a library version from the context, 1: runs a component factory inside a trace section
    public final int kind;

    public DeferredVersionProvider(String traceName, VersionComponents.VersionNameFunction<Context> factory) {
        kind = 0;
        this.traceName = traceName;
        this.delegate = factory;
    }

    public DeferredVersionProvider(String traceName, Component<?> delegate) {
        kind = 1;
        this.traceName = traceName;
        this.delegate = delegate;
    }

    @Override
    public Object create(ComponentContainer container) {
        switch (kind) {
            case 0:
                // In this mode traceName serves as the library name, and the function's result as
                // the version.
                String provider = traceName;
                String name = ((VersionComponents.VersionNameFunction<Context>) delegate).versionName((Context) container.get(Context.class));
                return new LibraryVersion(provider, name);
            default:
                final Component<?> injectable = (Component<?>) delegate;
                // endSection sits in finally, so the section opened by beginSection is closed even
                // when the wrapped factory throws.
                try {
                    Trace.beginSection(traceName);
                    return injectable.factory.create(container);
                } finally {
                    Trace.endSection();
                }
        }
    }
}
