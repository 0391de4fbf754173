/*
 * Runs OTAFileDownloadService against a local UpdateServer that is started before each test and
 * stopped after it. The server's base URL is committed to the "RENROVEL_DRIVE" preferences before
 * the service is created. A listener turns callbacks into strings in events. Each test starts a
 * check or a download, polls with waitFor, and compares the whole list, so a missing or extra
 * callback fails.
 */
package com.renrovel.drive.models.update.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class OtaDownloadTest {
    private UpdateServer server;
    private OTAFileDownloadService service;
    /**
     * onProgress adds nothing, so any number of progress calls leaves the list comparisons
     * unchanged.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = UpdateServer.start();
        // commit writes synchronously, so the URL is stored before setupService creates the
        // service.
        RuntimeEnvironment.getApplication().getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).edit()
                .putString("UPDATE_SERVER_URL", server.baseUrl()).commit();
        service = Robolectric.setupService(OTAFileDownloadService.class);
        service.setListener(new OTAFileDownloadService.DownloadListener() {
            @Override public void onDownloadStarted() { events.add("started"); }
            // A null error counts as success and is recorded as "done ok"; otherwise the error's
            // message is recorded.
            @Override public void onDownloadError(Error error) { events.add("done " + (error == null ? "ok" : error.getMessage())); }
            @Override public void onUpdateAvailable(String version, String size, String whats, boolean premium, int progress) {
                events.add("update " + version + " " + size);
            }
            @Override public void onProgress(int progress) { }
            @Override public void onNoUpdate() { events.add("no update"); }
            @Override public void onDownloadFailed() { events.add("failed"); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 300 × 20 ms, about 6 s, idling the main looper each round so that callbacks
     * posted there run. On timeout it returns silently and leaves the failure to the assertion.
     */
    private void waitFor(String prefix) throws InterruptedException {
        for (int i = 0; i < 300 && events.stream().noneMatch(e -> e.startsWith(prefix)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void olderHudSeesTheUpdateAndSameVersionDoesNot() throws Exception {
        // The $drive suffix is the name Kotlin gives an internal member of module drive when it is
        // called from Java.
        service.checkForUpdates$drive("1.9.3");
        waitFor("update");
        service.checkForUpdates$drive("2.0.0");
        waitFor("no update");
        // A HUD at 1.9.3 is told about 2.0.0 with size "23000", while a HUD already at 2.0.0 gets
        // "no update"; both checks share one listener, so the order is fixed.
        assertEquals(List.of("update 2.0.0 23000", "no update"), events);
    }

    @Test
    public void romDownloadWritesTheUpdateFile() throws Exception {
        service.startDownload$drive("renrovel_drive_v1_rom_head");
        waitFor("done");
        assertEquals(List.of("started", "done ok"), events);
        // The ROM must be written to HUD/update.dat under the service's files dir, byte for byte
        // equal to the server's rom_2.0.0_head.bin.
        assertArrayEquals(server.fileBytes("rom_2.0.0_head.bin"),
                Files.readAllBytes(new File(service.getFilesDir(), "HUD/update.dat").toPath()));
    }

    @Test
    public void downloadOfAnUnknownUpdateReportsAFailure() throws Exception {
        service.startDownload$drive("renrovel_drive_v1_rom_unknown");
        waitFor("failed");
        // For an unknown name only "failed" is expected, with no "started" before it.
        assertEquals(List.of("failed"), events);
    }
}
