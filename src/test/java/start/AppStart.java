package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.renrovel.drive.HwApplication;
import com.renrovel.drive.models.notifications.HwNotificationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hud.HudGattLink;
import hud.StandInHud;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.fuelcost.FuelCostServer;
import server.geocoder.GeocoderServer;
import server.speech.SpeechServer;
import server.update.UpdateServer;
import server.upload.UploadPeer;
import server.weather.WeatherServer;

/**
 * Starts the app under Robolectric as a phone would: Robolectric creates the application named in
 * the manifest (through {@link App}, which first points the app's server settings at the local
 * stand-in servers and remembers the stand-in HUD as the paired one), the launcher activity of the
 * manifest is launched and every activity the app starts is followed. The screen can be printed
 * (each shown view: id name, class, text), drawn to a PNG and tapped by id name or text. Shared by
 * the start driver (StartApp) and the start test.
 */
public final class AppStart {
    private static GeocoderServer geocoder;
    private static WeatherServer weather;
    private static FuelCostServer fuelCost;
    private static UpdateServer update;
    private static UploadPeer upload;
    private static SpeechServer speech;

    public final HwApplication app;
    public final StandInHud hud = new StandInHud();
    public final HudGattLink link;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * The app under its manifest name; before HwApplication.onCreate builds the component (which reads
     * the server settings once), it starts the local servers and writes their addresses into the
     * settings file RENROVEL_DRIVE, and saves the stand-in HUD as the HUD paired before.
     */
    public static class App extends HwApplication {
        @Override
        public void onCreate() {
            startServers();
            getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).edit()
                    .putString("GEOCODER_URL", geocoder.baseUrl())
                    .putString("WEATHER_URL", weather.url())
                    .putString("FUEL_COST_URL", fuelCost.baseUrl())
                    .putString("UPDATE_SERVER_URL", update.baseUrl())
                    .putString("UPLOAD_HOST", upload.host())
                    .putString("SPEECH_URL", speech.url())
                    .commit();
            getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).edit()
                    .putString("cydevia_ble_device_address_pref", HudGattLink.ADDRESS)
                    .putString("cydevia_ble_device_name_pref", HudGattLink.NAME)
                    .commit();
            super.onCreate();
        }
    }

    private static synchronized void startServers() {
        if (geocoder != null) return;
        try {
            geocoder = GeocoderServer.start();
            weather = WeatherServer.start();
            fuelCost = FuelCostServer.start();
            update = UpdateServer.start();
            upload = UploadPeer.start();
            speech = SpeechServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("local servers did not start", e);
        }
    }

    /**
     * The HUD is switched on and the user's runtime permissions are granted; a returning user has
     * seen the guides and the permission wizard and given notification access (firstStart false), a
     * first start has not.
     */
    public AppStart(boolean firstStart) {
        app = (HwApplication) RuntimeEnvironment.getApplication();
        link = HudGattLink.install(hud);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf((Application) app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!firstStart) {
            HwApplication.preferences().setGuideScreenShown(true);
            HwApplication.preferences().setPermissionScreenShown(true);
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    app.getPackageName() + "/" + HwNotificationService.class.getName());
        }
        settle(600);
    }

    /** Launches the manifest's launcher activity and follows the activities it starts. */
    public Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controllers.add(Robolectric.buildActivity(launcher, intent).setup());
        settle(1000);
        return top();
    }

    /** The activity in front. */
    public Activity top() {
        return front().get();
    }

    /**
     * Runs the main looper for the given time (in steps, letting the app's background threads and
     * the local servers answer), then does what the system would: starts the activities the app
     * asked for and brings back the one below when the front one finishes.
     */
    public void settle(long ms) {
        for (int round = 0; round < 4; round++) {
            for (long t = 0; t < ms; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            Intent next = shadowOf((Application) app).getNextStartedActivity();
            if (next != null) {
                followActivity(next);
            } else if (!controllers.isEmpty() && front().get().isFinishing()) {
                ActivityController<? extends Activity> finished = front();
                finished.pause().stop().destroy();
                controllers.remove(finished);
                while (!controllers.isEmpty() && front().get().isFinishing()) {
                    front().destroy();
                    controllers.remove(front());
                }
                if (controllers.isEmpty()) return;
                front().restart().resume().topActivityResumed(true);
            } else {
                return;
            }
        }
    }

    private ActivityController<? extends Activity> front() {
        return controllers.get(controllers.size() - 1);
    }

    private void followActivity(Intent intent) {
        if (intent.getComponent() == null) return;  // another app (browser, system settings)
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return;  // not an activity of this app
        }
        if (!controllers.isEmpty()) {
            ActivityController<? extends Activity> below = front();
            below.pause().stop();
            if (below.get().isFinishing()) {
                below.destroy();
                controllers.remove(below);
            }
        }
        controllers.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * The root views of the front activity's window and of every shown window over it (its dialogs
     * and pop-ups, also those shown before its own window was added, as in its first onResume, and
     * windows of no activity), front window first, in the order opened; the windows of activities
     * behind it and their dialogs are left out.
     */
    public List<View> roots() {
        View front = top().getWindow().getDecorView();
        List<View> decors = new ArrayList<>();
        for (ActivityController<? extends Activity> c : controllers) decors.add(c.get().getWindow().peekDecorView());
        List<View> roots = new ArrayList<>();
        roots.add(front);
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            Activity owner = activityOf(root == null ? null : root.getContext());
            if (root != null && root != front && root.isShown() && !decors.contains(root) && (owner == null || owner == top())) roots.add(root);
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** One line per shown view that has an id or a text: indentation by depth, id name, class, text. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(top().getClass().getSimpleName()).append('\n');
        for (View root : roots()) dump(root, 0, out);
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (!view.isShown()) return;
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        boolean hasText = text != null && text.length() > 0;
        if (id != null || hasText) {
            out.append("  ".repeat(depth)).append(id != null ? id : "-").append("  ").append(view.getClass().getSimpleName());
            if (hasText) out.append("  \"").append(text.toString().replace('\n', ' ')).append('"');
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out);
        }
    }

    static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() == 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The first shown view (front window first) whose id name or text is the given name. */
    public View find(String name) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), name, true);
            if (v == null) v = find(roots.get(i), name, false);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View view, String name, boolean byId) {
        if (!view.isShown()) return null;
        if (byId ? name.equals(idName(view))
                : view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                || view.getContentDescription() != null && name.equalsIgnoreCase(view.getContentDescription().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name, byId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view named (or its nearest clickable parent, as a finger would) and lets the app answer. */
    public void tap(String name) {
        View view = find(name);
        if (view == null) throw new IllegalArgumentException("no shown view named " + name);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        if (!target.isClickable()) target = view;
        target.performClick();
        settle(800);
    }

    /** Draws the front window into a PNG file (real drawing in Robolectric's native graphics mode). */
    public File screenshot(File file) throws Exception {
        List<View> roots = roots();
        View root = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View r : roots) {
            int[] at = new int[2];
            r.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            r.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Like tap, but looks only inside the first shown view named container (a page over a list). */
    public void tapIn(String container, String name) {
        View root = find(container);
        View view = root == null ? null : find(root, name, true);
        if (view == null && root != null) view = find(root, name, false);
        if (view == null) throw new IllegalArgumentException("no shown view named " + name + " in " + container);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle(800);
    }

    /** Scrolls the shown list (a RecyclerView, by id name) row by row until a view of the given name shows; returns it. */
    public View scrollTo(String list, String name) {
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) find(list);
        for (int i = 0; find(name) == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            settle(100);
        }
        return find(name);
    }

    /** Types the text into the first shown text field of the front window (a dialog's input, a search field). */
    public void type(String text) {
        List<View> roots = roots();
        android.widget.EditText field = field(roots.get(roots.size() - 1));
        if (field == null) throw new IllegalArgumentException("no shown text field");
        field.setText(text);
        settle(100);
    }

    private static android.widget.EditText field(View view) {
        if (!view.isShown()) return null;
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A GPS fix at the given place, as the phone's location provider reports it to the app's listeners. */
    public void locate(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle(300);
    }

    /** Focuses the text field named and types the text into it as a keyboard would ("\n" = the Enter key's newline). */
    public void type(String name, String text) {
        TextView field = (TextView) find(name);
        if (field == null) throw new IllegalArgumentException("no shown view named " + name);
        field.requestFocus();
        field.append(text);
        settle(800);
    }

    /**
     * Lets the app run (settling, with real time for its threads and the local servers) until a view
     * named name shows, at most about 10 s; returns it, or null.
     */
    public View await(String name) {
        for (int i = 0; i < 100; i++) {
            View view = find(name);
            if (view != null) return view;
            settle(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /**
     * Runs a suspending call of the app on a worker thread while the main looper keeps running (the
     * app's database reads hop to the main thread), and returns its result once the main thread has
     * also run what the call posted there.
     */
    public <T> T await(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> call) throws Exception {
        java.util.concurrent.CompletableFuture<T> result = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try {
                return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, call);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        while (!result.isDone()) settle(100);
        settle(100);
        return result.get();
    }

    /** The stand-in firmware upload peer the app's UPLOAD_HOST setting points at. */
    public static UploadPeer uploadPeer() {
        return upload;
    }
}
