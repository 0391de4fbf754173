/*
 * Launches the main activity with location denied and feeds the permission results in by calling
 * onRequestPermissionsResult with request code 400. In the first test a refusal is recorded by
 * PermissionUtils and leaves the location manager without a binder, and a grant gives it one. The
 * second test covers the panel: Retry asks again when a rationale may be shown, Go to settings
 * opens the app's details page when not, and a grant removes the panel.
 */
package com.renrovel.drive.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.permission.PermissionUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import start.AppStart;

/**
 * The main screen asks for location; a final refusal is recorded, a grant starts the location updates;
 * while location is refused a panel offers to ask again or the settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class LocationPermissionTest {

    @Test
    public void locationRefusalIsRecordedAndGrantStartsUpdates() throws Exception {
        AppStart start = new AppStart(false);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denied before launch, so the activity asks for location as it starts.
        shadowOf((Application) start.app).denyPermissions(location);
        Activity activity = start.launch();

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 400 is the code the activity asks with; every result below reuses it so the activity
        // treats it as the answer to that request.
        assertEquals(400, asked.requestCode);
        // A request still waiting for an answer is not recorded as a refusal.
        assertFalse(PermissionUtils.Companion.isLocationDenied(activity));
        assertNull(start.app.locationManager.getBinder());

        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(400, location, new int[] {denied, denied});
        assertTrue(PermissionUtils.Companion.isLocationDenied(activity));
        assertNull(start.app.locationManager.getBinder());

        // Granted in the shadow before the result arrives, so the app's permission state matches
        // the result array.
        shadowOf((Application) start.app).grantPermissions(location);
        // Only fine location is granted and coarse is still denied in the array, yet updates
        // start.
        activity.onRequestPermissionsResult(400, location, new int[] {PackageManager.PERMISSION_GRANTED, denied});
        // Lets posted work run for 300 ms before checking that the location manager now has a
        // binder.
        start.settle(300);
        assertNotNull(start.app.locationManager.getBinder());
    }

    @Test
    public void refusedLocationShowsPanelUntilGranted() throws Exception {
        AppStart start = new AppStart(false);
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        String[] location = {fine, Manifest.permission.ACCESS_COARSE_LOCATION};
        int denied = PackageManager.PERMISSION_DENIED;
        shadowOf((Application) start.app).denyPermissions(location);
        Activity activity = start.launch();
        // No panel button before any refusal.
        assertNull(start.find("btn_action"));

        // With a rationale allowed, a refusal shows the panel that offers Retry.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(fine, true);
        activity.onRequestPermissionsResult(400, location, new int[] {denied, denied});
        start.settle(100);
        assertNotNull(start.find("Location access was denied. The HUD needs your location to show speed and navigation."));
        // Retry sends a new request with the same code 400.
        start.tap("Retry");
        assertEquals(400, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf((Application) start.app).grantPermissions(location);
        activity.onRequestPermissionsResult(400, location, new int[] {PackageManager.PERMISSION_GRANTED, denied});
        start.settle(300);
        assertNull(start.find("btn_action"));
        assertNotNull(start.app.locationManager.getBinder());
        start.tap("No");  // the background location question that follows a grant

        shadowOf((Application) start.app).denyPermissions(location);
        // Without a rationale, a refusal leads to the Go to settings choice instead of Retry.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(fine, false);
        activity.onRequestPermissionsResult(400, location, new int[] {denied, denied});
        start.settle(100);
        start.find("Go to settings").performClick();
        // The settings button starts the app's details page in system settings.
        Intent settings = shadowOf((Application) start.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
