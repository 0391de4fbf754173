/*
 * Runs FileDownloadTask on the AsyncTask thread pool against a local UpdateServer, writing to
 * update.dat in the app's files dir. Every message the task sends to a main-looper handler has its
 * what code recorded. download() waits until code 1 or 2 shows up; the tests expect 1 after the
 * whole file is written and exactly [2] for a missing file.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {
    private UpdateServer server;
    private final List<Integer> codes = new ArrayList<>();
    /**
     * The callback returns the result of add, which is true for an ArrayList, so each message
     * counts as handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));
    private File target;

    @Before
    public void setUp() throws Exception {
        server = UpdateServer.start();
        target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.dat");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void download(String link) throws InterruptedException {
        FileDownloadTask task = new FileDownloadTask(target.getAbsolutePath(), handler);
        task.running = true;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
        // Polls at most 200 × 20 ms, about 4 s, idling the main looper each round so the task's
        // messages reach the handler; it stops early once 1 or 2 has arrived.
        for (int i = 0; i < 200 && !(codes.contains(1) || codes.contains(2)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsTheWholeFileAndReportsSuccess() throws Exception {
        download(server.baseUrl() + "files/rom_2.0.0_head.bin");
        // Other codes may come before the last one; only the last must be 1, and the file must
        // equal the server's bytes.
        assertEquals(Integer.valueOf(1), codes.get(codes.size() - 1));
        assertArrayEquals(server.fileBytes("rom_2.0.0_head.bin"), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        download(server.baseUrl() + "files/none.bin");
        // The list must hold only 2, so no other message may be sent for a file the server does
        // not have.
        assertEquals(List.of(2), codes);
    }
}
