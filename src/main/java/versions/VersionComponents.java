/*
 * Builds a component that provides a LibraryVersionInfo and declares Context as a required
 * dependency, so DeferredVersionProvider can fetch the Context from the container and pass it to
 * the name function.
 */
package versions;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class VersionComponents {

    public interface VersionNameFunction<T> {
        String versionName(T value);
    }

    public static Component<?> createVersionComponent(String provider, VersionNameFunction<Context> factory) {
        Component.Builder builder = Component.builder(LibraryVersionInfo.class);
        builder.type = 1;
        builder.add(Dependency.required(Context.class));
        builder.factory = new DeferredVersionProvider(provider, factory);
        return builder.build();
    }
}
