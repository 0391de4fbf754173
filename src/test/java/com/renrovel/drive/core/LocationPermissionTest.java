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
import android.content.pm.PackageManager;

import app.permission.PermissionUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import start.AppStart;

/** The main screen asks for location; a final refusal is recorded, a grant starts the location updates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class LocationPermissionTest {

    @Test
    public void locationRefusalIsRecordedAndGrantStartsUpdates() throws Exception {
        AppStart start = new AppStart(false);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf((Application) start.app).denyPermissions(location);
        Activity activity = start.launch();

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(400, asked.requestCode);
        assertFalse(PermissionUtils.Companion.isLocationDenied(activity));
        assertNull(start.app.locationManager.getBinder());

        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(400, location, new int[] {denied, denied});
        assertTrue(PermissionUtils.Companion.isLocationDenied(activity));
        assertNull(start.app.locationManager.getBinder());

        shadowOf((Application) start.app).grantPermissions(location);
        activity.onRequestPermissionsResult(400, location, new int[] {PackageManager.PERMISSION_GRANTED, denied});
        start.settle(300);
        assertNotNull(start.app.locationManager.getBinder());
    }
}
