/*
 * Stand-in for the HUD's firmware upload socket (TCP port 7980 on the HUD's Wi-Fi, reached by
 * wifi.WifiConnector and wifi.FileSender): listens on port 7980 of a loopback address of its own
 * (127.x.y.z, so that runs side by side do not collide), takes one connection at a time,
 * reads the raw file bytes until the sender closes and keeps each upload. check() compares the last
 * upload with the size the app announced to the HUD (SoftwareUpdateCommandPacket). The app is pointed
 * here through the UPLOAD_HOST setting.
 */
package server.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UploadPeer {
    public static final int PORT = 7980;
    private final ServerSocket socket;
    /** Every complete upload, in order. */
    public final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<>());

    private UploadPeer(ServerSocket socket) {
        this.socket = socket;
    }

    public static UploadPeer start() throws IOException {
        java.util.Random random = new java.util.Random();
        ServerSocket server = null;
        for (int attempt = 0; server == null; attempt++) {
            ServerSocket candidate = new ServerSocket();
            byte[] address = {127, (byte) (1 + random.nextInt(250)), (byte) random.nextInt(256), (byte) (1 + random.nextInt(250))};
            try {
                candidate.bind(new java.net.InetSocketAddress(InetAddress.getByAddress(address), PORT));
                server = candidate;
            } catch (IOException e) {
                candidate.close();
                if (attempt >= 20) throw e;
            }
        }
        UploadPeer peer = new UploadPeer(server);
        Thread accept = new Thread(peer::acceptLoop, "upload-peer");
        accept.setDaemon(true);
        accept.start();
        return peer;
    }

    /** Host to store under UPLOAD_HOST. */
    public String host() {
        return socket.getInetAddress().getHostAddress();
    }

    /** True when the last upload has exactly the announced size. */
    public boolean check(long announcedSize) {
        synchronized (uploads) {
            return !uploads.isEmpty() && uploads.get(uploads.size() - 1).length == announcedSize;
        }
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept(); InputStream in = client.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    bytes.write(buffer, 0, n);
                }
                uploads.add(bytes.toByteArray());
                synchronized (this) {
                    notifyAll();
                }
            } catch (IOException e) {
                // socket closed or sender dropped: nothing kept
            }
        }
    }

    /** Waits up to timeoutMs for the given number of uploads. */
    public synchronized boolean awaitUploads(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (uploads.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return uploads.size() >= count;
    }
}
