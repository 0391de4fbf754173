/*
 * Dialog button handler with two shared instances: DISMISS_ACTION closes the dialog and
 * IGNORE_ACTION does nothing.
 */
package app.dashboard2;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener DISMISS_ACTION = new DismissClickListener(0);
    public static final DismissClickListener IGNORE_ACTION = new DismissClickListener(1);
    public final int kind;

    public DismissClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any kind other than 0 returns here, so building one with another value behaves like
        // IGNORE_ACTION.
        if (this.kind != 0) {
            return;
        }
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
