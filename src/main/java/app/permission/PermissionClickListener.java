/*
 * Handles a dialog button press, with the action chosen by the kind fixed at construction. Each
 * kind either records that the background-location prompt was shown, calls a_2.c with the
 * activity, a permission array and a request code, or opens this app's system details settings
 * page with request code 922. Several kinds share the settings branch, and any unknown kind ends
 * up there as well.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.prefs.SettingsStore;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.app.ActivityCompat;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 6 have their own branches, and every other value opens
     * the settings page.
     */
    public final int kind;
    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$context");
                // Kind 0 only stores the flag, so the prompt counts as presented even though no
                // request or settings screen is started.
                new SettingsStore(activity).setBackgroundLocationPresented(true);
                break;
            } case 1: {
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$context");
                // bg location
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Inside this block the release is already R or later, so the Q check is
                    // always true here and only a_2.d decides the branch.
                    boolean shouldShowRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

                    if (shouldShowRationale) {
                        // request permission
                        ActivityCompat.requestPermissions(activity, PermissionUtils.backgroundLocationPermission, 401);
                        // mark dialog as presented
                        new SettingsStore(activity).setBackgroundLocationPresented(true);
                    } else {
                        // open app settings
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package scheme with this app's name sends the settings screen to
                        // this app's own page rather than a general list.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        Intrinsics.checkNotNullExpressionValue(uri, "fromParts(\"package\", context.packageName, null)");
                        intent.setData(uri);
                        // startActivityForResult returns the outcome to this activity under 922,
                        // the same code that kinds 3, 5 and the default use.
                        activity.startActivityForResult(intent, 922);
                        // mark dialog as presented
                        new SettingsStore(activity).setBackgroundLocationPresented(true);
                    }
                }
                // Before R, kind 1 gets here having done nothing: no request, no settings screen
                // and no flag change.
                break;
            } case 2: {
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$context");
                // The permission list depends on the release, but request code 4 stays the same,
                // so result handling does not need to know which list was sent.
                ActivityCompat.requestPermissions(activity,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                                PermissionUtils.callPermissionsWithPhoneNumbers :
                                PermissionUtils.callPermissions,
                        4);
                break;
            } case 3: { // open app settings
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$context");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                Intrinsics.checkNotNullExpressionValue(uri, "fromParts(\"package\", context.packageName, null)");
                intent.setData(uri);
                activity.startActivityForResult(intent, 922);
                break;
            } case 4: {
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$context");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                break;
            } case 5: { // open app settings
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$context");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                Intrinsics.checkNotNullExpressionValue(uri, "fromParts(\"package\", context.packageName, null)");
                intent.setData(uri);
                activity.startActivityForResult(intent, 922);
                break;
            } case 6: {
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$context");
                // Both branches use request code 400 and differ only in the permission array for
                // releases before Q.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(activity, PermissionUtils.locationPermissions, 400);
                } else {
                    ActivityCompat.requestPermissions(activity, PermissionUtils.locationPermissionsLegacy, 400);
                }
                break;
            } default: { // open app settings
                // These are the same steps as kinds 3 and 5, so a kind outside 0 to 6 still ends
                // on the settings page with code 922.
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$context");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                Intrinsics.checkNotNullExpressionValue(uri, "fromParts(\"package\", context.packageName, null)");
                intent.setData(uri);
                activity.startActivityForResult(intent, 922);
                break;
            }
        }
    }

    /**
     * The switch has only a default, so every kind stores the activity, and the kind value is not
     * checked here.
     */
    public PermissionClickListener(Activity activity, int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.activity = activity;
                break;
        }
    }
}
