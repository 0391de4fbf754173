/*
 * Two shared dialog listeners that do nothing on click; the constructor argument is not stored, so
 * NOOP_FIRST and NOOP_SECOND behave identically.
 */
package app.settings.navigation;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener NOOP_FIRST;
    public static final NoOpClickListener NOOP_SECOND;
    static { NOOP_FIRST = new NoOpClickListener(0);
        NOOP_SECOND = new NoOpClickListener(1); }

    public NoOpClickListener(int kind) {}

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {}
}
