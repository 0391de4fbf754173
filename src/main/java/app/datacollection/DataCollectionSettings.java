/*
 * Decides whether automatic data collection starts enabled for one named Firebase app, reading the
 * setting once at construction and caching it in dataCollectionEnabled. A value stored in the
 * per-app shared preferences takes priority over the manifest meta-data flag, and anything missing
 * or unreadable falls back to true.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.events.Publisher;

public class DataCollectionSettings {
    public final Publisher listener;
    public final Context context;
    public final SharedPreferences preferences;
    public boolean dataCollectionEnabled;

    public DataCollectionSettings(Context context, String firebaseAppName, Publisher listener) {
        // On API 24 and above the context is replaced by the one
        // ContextCompat.createDeviceProtectedStorageContext returns, and preferences are then read through
        // it.
        int i = Build.VERSION.SDK_INT;
        if (i >= 24) {
            if (i >= 24) {
                context = androidx.core.content.ContextCompat.createDeviceProtectedStorageContext(context);
            } else {
                context = null;
            }
        }
        this.context = context;
        // The file name ends with the app name, so each named app keeps its own flag; mode 0 is
        // private.
        this.preferences = context.getSharedPreferences("com.google.firebase.common.prefs:" + firebaseAppName, Context.MODE_PRIVATE);
        this.listener = listener;
        this.dataCollectionEnabled = readAutoDataCollectionEnabled();
    }

    private boolean readAutoDataCollectionEnabled() {
        if (this.preferences.contains("firebase_data_collection_default_enabled")) {
            return this.preferences.getBoolean("firebase_data_collection_default_enabled", true);
        }
        try {
            PackageManager ctxPackageManager = this.context.getPackageManager();
            if (ctxPackageManager == null) {
                return true;
            }
            // Flag 128 is PackageManager.GET_META_DATA, which is required for metaData to be
            // filled in. For example, a manifest entry set to false yields false only when no
            // preference has been stored.
            ApplicationInfo applicationInfo = ctxPackageManager.getApplicationInfo(this.context.getPackageName(), 128);
            if (applicationInfo == null) {
                return true;
            }
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return true;
            }
            if (bundle.containsKey("firebase_data_collection_default_enabled")) {
                return applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
