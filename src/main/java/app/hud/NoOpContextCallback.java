/*
 * A shared ContextCallback whose accept ignores its value and context, for places that need a
 * callback but no effect.
 */
package app.hud;

import android.content.Context;

import app.settings.callback.ContextCallback;

public final class NoOpContextCallback implements ContextCallback<Object> {

    public static final NoOpContextCallback INSTANCE = new NoOpContextCallback();

    @Override
    public final void accept(Object value, Context context) {
    }
}
