package start;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start driver (kept out of the normal test run): `mvn -q test -Dtest=StartApp [-Dtaps=a,b,...]
 * [-Dguides=true]`. Starts the app with the stand-in HUD and the local servers, prints the screen,
 * writes target/start/screen-N.png and taps the views named (id name or text), printing the screen
 * after each tap. -Dguides=true starts as a first-time user (guides and permission wizard).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppStart start = new AppStart(Boolean.getBoolean("guides"));
        start.launch();
        show(start, 0, "start");
        String taps = System.getProperty("taps", "").trim();
        int n = 0;
        for (String name : taps.isEmpty() ? new String[0] : taps.split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            n++;
            try {
                start.tap(name);
                show(start, n, "tap " + name);
            } catch (IllegalArgumentException e) {
                System.out.println("\n## tap " + name + ": " + e.getMessage());
            }
        }
        System.out.println("\nHUD: " + (start.hud.isConnected() ? "connected, " : "not connected, ")
                + start.hud.received.size() + " packets received");
    }

    private static void show(AppStart start, int n, String title) {
        Activity top = start.top();
        System.out.println("\n## " + title + "\n" + start.screen());
        try {
            File png = start.screenshot(new File("target/start/screen-" + n + ".png"));
            System.out.println("screenshot: " + png.getPath() + " (" + top.getClass().getSimpleName() + ")");
        } catch (Throwable e) {
            System.out.println("no screenshot (native graphics did not load here): " + e);
        }
    }
}
