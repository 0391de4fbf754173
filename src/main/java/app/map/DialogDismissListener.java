/*
 * Dialog button listener whose action is picked by kind: kind 0 calls handleDefaultClick, and
 * every other kind returns without doing anything. The two static instances let callers reuse one
 * listener for kind 0 or kind 1.
 */
package app.map;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public static final DialogDismissListener NO_OP = new DialogDismissListener(0);
    public static final DialogDismissListener NO_OP_ALT = new DialogDismissListener(1);
    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    private void handleDefaultClick() {
        int flags = MapFragment.DEFAULT_FLAGS;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.kind) {
            case 0: {
                this.handleDefaultClick();
                return;
            }
        }
    }
}
