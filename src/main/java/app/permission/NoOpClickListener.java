/*
 * Dialog button handler that ignores every click, shared through one static instance created when
 * the class loads.
 */
package app.permission;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener instance;

    static {
        instance = new NoOpClickListener();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // nothing
    }
}
