/*
 * Work posted to run a little later on the application. Code 3 restarts the app after the map
 * provider changed (the component reads the provider only when it builds the map singletons): the
 * session ends, the launcher opens in a new task and this process ends.
 */
package app.base;

import android.content.Intent;
import android.os.Process;

import com.renrovel.drive.HwApplication;

public final class DelayedAction implements Runnable {
    public final HwApplication app;
    public final int code;

    public DelayedAction(HwApplication app, int code) {
        this.app = app;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 3) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            app.clearSession();
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(intent);
            }
            Process.killProcess(Process.myPid());
        }
    }
}
