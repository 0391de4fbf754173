/*
 * Shared dialog button handler whose action depends on the constructor that built it: confirming
 * for the menu fragment, closing the trip history dialog, or submitting text from the debug
 * scripts holder. The index of the pressed button is ignored.
 */
package app.dashboard2;

import android.content.DialogInterface;

import com.renrovel.drive.core.tripHistory.TripHistoryFragment;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import cells.DebugScriptsHolder;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // Selects which owner type "target" holds and which action runs on click
    public final int kind;
    /**
     * Holds the DashboardMenuFragment, TripHistoryFragment or DebugScriptsHolder that matches
     * kind, because the casts in onClick depend on the pairing the constructors set.
     */
    public final Object target;

    public DialogClickListener(DashboardMenuFragment fragment) {
        this.kind = 0;
        this.target = fragment;
    }

    public DialogClickListener(TripHistoryFragment fragment) {
        this.kind = 1;
        this.target = fragment;
    }

    public DialogClickListener(DebugScriptsHolder holder) {
        this.kind = 2;
        this.target = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                {
                    DashboardMenuFragment fragment = (DashboardMenuFragment) this.target;
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                    // The dialog is dismissed first, then a positive result goes to the fragment's
                    // listener if one is set.
                    DashboardMenuFragment.DashboardListener listener = fragment.getListener();
                    if (listener != null) {
                        listener.setLocked(true);
                    }
                    return;
                }
            case 1:
                {
                    TripHistoryFragment fragment = (TripHistoryFragment) this.target;
                    // Only the fragment's own confirmationDialog is dismissed, not the
                    // dialogInterface passed in.
                    AlertDialog dialog = fragment.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
            default:
                {
                    // Any kind other than 0 or 1 lands here. The current text goes to the callback
                    // before the dialog is dismissed, and unlike case 0 there is no null check on
                    // dialogInterface.
                    DebugScriptsHolder holder = (DebugScriptsHolder) this.target;
                    Function1<String, Unit> callback = holder.getOnCommandSubmit();
                    if (callback != null) {
                        callback.invoke(holder.getCommandLineInput().getText().toString());
                    }
                    dialogInterface.dismiss();
                    return;
                }
        }
    }
}
