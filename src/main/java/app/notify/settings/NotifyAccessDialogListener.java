/*
 * Handles the buttons of the notification-access dialog shown by a DeviceDashboardPresenter, with
 * the action code fixed at construction. Both paths clear the presenter's permissionDialogShown
 * flag, so the presenter may show the dialog again later.
 */
package app.notify.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renrovel.drive.models.notifications.HwNotificationService;


public final class NotifyAccessDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DeviceDashboardPresenter owner;

    public NotifyAccessDialogListener(DeviceDashboardPresenter presenter, int action) {
        this.action = action;
        this.owner = presenter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Action 0 opens the notification listener settings; any other action only closes the dialog.
        switch (action) {
            case 0: {
                DeviceDashboardPresenter presenter = this.owner;
                Activity activity = (Activity) presenter.getContext();
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                // The component name is the app package, a slash, then the HwNotificationService
                // class name. It is passed twice: as a plain extra and inside a Bundle under the
                // show-fragment-args key, so the settings screen receives it in either form.
                String componentName = presenter.getContext().getPackageName() + "/" + HwNotificationService.class.getName();
                intent.putExtra(":settings:fragment_args_key", componentName);
                Bundle bundle = new Bundle();
                bundle.putString(":settings:fragment_args_key", componentName);
                intent.putExtra(":settings:show_fragment_args", bundle);
                // Request code 7 is what the activity's result callback receives when the user
                // returns from the settings screen.
                activity.startActivityForResult(intent, 7);
                presenter.setPermissionDialogShown(false);
                return;
            }
            default: {
                DeviceDashboardPresenter presenter = this.owner;
                presenter.setPermissionDialogShown(false);
                return;
            }
        }
    }
}
