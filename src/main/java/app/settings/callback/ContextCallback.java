/*
 * Callback that consumes a value together with an Android Context.
 */
package app.settings.callback;

import android.content.Context;

public interface ContextCallback<T> {
    void accept(T obj, Context context);
}
