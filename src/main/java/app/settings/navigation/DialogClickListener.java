/*
 * One listener class serves two dialogs, and the constructor used sets type: type 0 saves the
 * chosen map provider, type 1 asks for a runtime permission. The button index passed to onClick is
 * ignored in both branches.
 */
package app.settings.navigation;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.renrovel.drive.HwApplication;

import app.base.DelayedAction;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.app.ActivityCompat;
import app.prefs.SettingsStore;

import java.util.Objects;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public DialogClickListener(Activity activity, String permission) { this.type = 1;
        this.target = activity;
        this.argument = permission; }
    public DialogClickListener(NavigationMenuAdapter navigationMenuAdapter, String mapProvider) { this.type = 0;
        this.target = navigationMenuAdapter;
        this.argument = mapProvider; }
    public final Object target;
    public final String argument;
    @Override
    public final void onClick(DialogInterface dialogInterface, int numberpicked) { switch (this.type) {
        case 0:
            NavigationMenuAdapter adapter = (NavigationMenuAdapter) this.target;
            String mapProvider = this.argument;
            Intrinsics.checkNotNullParameter(mapProvider, "$mapProvider");
            SettingsStore settingsManager = adapter.settingsManager;
            Objects.requireNonNull(settingsManager);
            settingsManager.mapProviderName = mapProvider;
            // The field is set first and then persisted under MAP_PROVIDER_NAME, so the in-memory
            // provider and the stored one carry the same value.
            settingsManager.prefs.edit().putString("MAP_PROVIDER_NAME", settingsManager.mapProviderName).apply();
            HwApplication app = adapter.app;
            Objects.requireNonNull(app);
            // After the save, a DelayedAction built from the application with code 3 is posted to
            // the main thread, to run 1000 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(app, 3), 1000L);
            return;
            default:
                Activity context = (Activity) this.target;
                String permission = this.argument;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(permission, "$permission");
                // Requests exactly one permission with request code 1000, so the activity's
                // permission result arrives tagged with that code.
                ActivityCompat.requestPermissions(context, new String[]{permission}, 1000);
                return;
        }}}
