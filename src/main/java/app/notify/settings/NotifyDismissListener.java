/*
 * Clears the presenter's permissionDialogShown flag whenever the dialog closes, whatever closed
 * it. This also covers dismissals that never reach a button's click listener.
 */
package app.notify.settings;

import android.content.DialogInterface;


public final class NotifyDismissListener implements DialogInterface.OnDismissListener {
    public final DeviceDashboardPresenter owner;

    public NotifyDismissListener(DeviceDashboardPresenter presenter) {
        this.owner = presenter;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        DeviceDashboardPresenter presenter = this.owner;
        presenter.setPermissionDialogShown(false);
    }
}
