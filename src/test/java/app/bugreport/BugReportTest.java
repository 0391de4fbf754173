/*
 * Drives the bug report flow from a launched app. The HUD is told which logs it holds, and the
 * dashboard menu is scrolled to its last row to reach "Send bug report". The attach rows shown
 * must match those logs. Tapping a log row requests that log from the HUD and shares one zip
 * through a chooser, and the settings row shares a second zip.
 */
package app.bugreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydevia.network.packet.diagnostic.CrushLogRequestDiagnosticPacket;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppStart;

/** The bug report from the dashboard's footer: the HUD's logs, one downloaded and shared, the settings export. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class BugReportTest {

    /**
     * Collects entry names in archive order without reading their contents; an empty archive gives
     * an empty list.
     */
    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) names.add(e.getName());
        }
        return names;
    }

    /** Clicks and runs the main looper until the app starts another activity (the share chooser). */
    private static Intent clickUntilStarted(AppStart start, String name) {
        start.find(name).performClick();
        // Idles the main looper in 100 ms steps, at most 100 times (10 s), and stops once an
        // activity start is recorded. If none arrives, null is returned and the caller's getAction
        // fails.
        for (int i = 0; i < 100 && shadowOf(start.app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(start.app).getNextStartedActivity();
    }

    @Test
    public void listsTheHudLogsDownloadsOneAndExportsTheSettings() throws Exception {
        AppStart start = new AppStart(false);
        // Bits 0 and 2 are set; the assertions below expect the crash and light rows present and
        // the OBD row absent.
        start.hud.remainingLogs = 0b101;          // crash and light sensor logs
        start.launch();
        RecyclerView menu = (RecyclerView) start.find("rv_widgets_settings");
        // The bug report entry is the menu's last row, so it is scrolled into view before tap
        // looks for its text.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        start.settle(300);

        start.tap("Send bug report");
        assertEquals(View.VISIBLE, start.find("ll_attach_crash_logs").getVisibility());
        assertEquals(null, start.find("ll_attach_obd_logs"));
        assertTrue(start.find("ll_attach_light_logs") != null);

        Intent share = clickUntilStarted(start, "btn_attach_crash_logs");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(1, start.hud.received(CrushLogRequestDiagnosticPacket.class).size());
        File logs = new File(start.app.getExternalFilesDir(null), "Logs");
        // Only the requested crash log is zipped, so the archive holds exactly that one entry.
        assertEquals(List.of("log_category_crush.log"), entries(new File(logs, "device_logs.zip")));

        // Lets the first share settle before the second click, so the next recorded activity start
        // belongs to the settings export.
        start.settle(300);
        share = clickUntilStarted(start, "btn_attach_phone_settings");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(entries(new File(logs, "Logs.zip")).containsAll(List.of("Properties.txt", "export.realm")));
    }
}
