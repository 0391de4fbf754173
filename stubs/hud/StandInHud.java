/*
 * Stand-in for the HUD device: the BLE peer of com.cydevia.network.GattConnection. It is a plain
 * device-side program with no tie to a Bluetooth stack: whatever carries the link (Robolectric's
 * Bluetooth GATT shadows, see src/test hud.HudGattLink) hands it each chunk the app writes to the
 * write characteristic (onWrite) and delivers what it sends through Link.notify as notifications of
 * the notify characteristic.
 * It collects STX..ETX frames, decodes them with the app's own packet classes (the command,
 * diagnostic, notification and internal packet packages, keyed by each class's command/param1/
 * param2), records every packet, and answers as the app expects: the UART check with a UART event
 * and its version ("<product>&<version>"), then a UART event every UART_EVENT_PERIOD_MS so the app's
 * keep-alive watchdog stays fed; the diagnostic requests with the logs it holds (a zip of its own
 * record of received packets per category, sent in chunks); the software update command with a
 * software update event (the file itself goes to the upload peer over TCP); the Wi-Fi station command
 * by joining the given network (status connected with its address) or, with no network, status 6.
 * Replies and periodic events run on the main looper, as notifications arrive on a phone.
 */
package hud;

import android.os.Handler;
import android.os.Looper;

import app.network.EscapedInputStream;
import app.network.EscapingOutputStream;
import com.cydevia.network.packet.BasePacket;
import com.cydevia.network.packet.command.HudDisconnectCommandPacket;
import com.cydevia.network.packet.command.SoftwareUpdateCommandPacket;
import com.cydevia.network.packet.command.UartConnectionCheckCommandPacket;
import com.cydevia.network.packet.command.WifiSTAModeCommandPacket;
import com.cydevia.network.packet.diagnostic.CrushLogCancelSendRequestPacket;
import com.cydevia.network.packet.diagnostic.CrushLogDeleteCacheFiles;
import com.cydevia.network.packet.diagnostic.CrushLogDiagnosticEventPacket;
import com.cydevia.network.packet.diagnostic.CrushLogRequestDiagnosticPacket;
import com.cydevia.network.packet.diagnostic.RemainDiagnosticLogEventPacket;
import com.cydevia.network.packet.diagnostic.RemainDiagnosticRequestPacket;
import com.cydevia.network.packet.event.HudVersionEventPacket;
import com.cydevia.network.packet.event.SoftwareUpdateEventPacket;
import com.cydevia.network.packet.event.UartConnectionEventPacket;
import com.cydevia.network.packet.event.WifiSTAStatusEventPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInHud {
    /** Carries one notification (at most NOTIFY_SIZE bytes) from the HUD to the app. */
    public interface Link {
        void notify(byte[] value);
    }

    public static final long UART_EVENT_PERIOD_MS = 5000L;
    public static final int NOTIFY_SIZE = 20;
    static final long CHUNK_PERIOD_MS = 20L;
    /** Packages whose packets the app sends to the HUD. */
    static final String[] APP_PACKET_PACKAGES = {
            "com.cydevia.network.packet.command",
            "com.cydevia.network.packet.diagnostic",
            "com.cydevia.network.packet.notification",
            "com.cydevia.packet.internal",
    };
    static final String[] LOG_CATEGORIES = {
            CrushLogRequestDiagnosticPacket.LOG_CATEGORY_CRUSH,
            CrushLogRequestDiagnosticPacket.LOG_CATEGORY_OBD,
            CrushLogRequestDiagnosticPacket.LOG_CATEGORY_LIGHT,
    };

    public String productName = "RENROVEL Drive";
    public String version = "1.0.0";
    public int cydeviaMode = 0;
    /** The HUD's address on the phone's network once it joined it. */
    public String wifiAddress = "127.0.0.2";
    /** Logs held (RemainDiagnosticLogEventPacket bits: 1 crash, 2 OBD, 4 light). */
    public int remainingLogs = 7;
    /** Every packet decoded from the app, in arrival order. */
    public final List<BasePacket> received = Collections.synchronizedList(new ArrayList<>());

    private final Map<List<Byte>, Class<?>> commandClasses = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private boolean inFrame = false;
    private Link link;
    private final Runnable uartEvent = new Runnable() {
        @Override
        public void run() {
            sendUartEvent();
            handler.postDelayed(this, UART_EVENT_PERIOD_MS);
        }
    };
    private final List<Runnable> pendingChunks = new ArrayList<>();

    public StandInHud() {
        ClassLoader loader = BasePacket.class.getClassLoader();
        for (String pkg : APP_PACKET_PACKAGES) {
            for (String name : classNames(loader, pkg)) {
                if (name.endsWith("EventPacket")) {
                    continue; // sent by the HUD, not by the app
                }
                try {
                    Class<?> c = Class.forName(name, false, loader);
                    if (BasePacket.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())
                            && Modifier.isPublic(c.getModifiers())) {
                        BasePacket p = (BasePacket) c.getConstructor().newInstance();
                        commandClasses.putIfAbsent(key(p.getCommand(), p.getParam1(), p.getParam2()), c);
                    }
                } catch (Exception | LinkageError ignored) {
                    // no public no-argument constructor: the app never builds it without values
                }
            }
        }
    }

    /** Notifications are enabled: the HUD may talk from now on. */
    public synchronized void connected(Link link) {
        this.link = link;
        frame.reset();
        inFrame = false;
    }

    /** The link is gone: stop all periodic and pending sends. */
    public synchronized void disconnected() {
        link = null;
        handler.removeCallbacks(uartEvent);
        cancelChunks();
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    /** Returns the packets of the given class received so far. */
    public <T extends BasePacket> List<T> received(Class<T> cls) {
        List<T> out = new ArrayList<>();
        synchronized (received) {
            for (BasePacket p : received) {
                if (cls.isInstance(p)) out.add(cls.cast(p));
            }
        }
        return out;
    }

    /** One characteristic write of the app. */
    public void onWrite(byte[] chunk) {
        List<byte[]> frames = new ArrayList<>();
        synchronized (this) {
            for (byte b : chunk) {
                if (inFrame) {
                    frame.write(b);
                    if (b == BasePacket.ETX) {
                        frames.add(frame.toByteArray());
                        inFrame = false;
                    }
                } else if (b == BasePacket.STX) {
                    inFrame = true;
                    frame.reset();
                    frame.write(b);
                }
            }
        }
        for (byte[] f : frames) {
            BasePacket packet = decode(f);
            if (packet != null) {
                received.add(packet);
                answer(packet);
            }
        }
    }

    BasePacket decode(byte[] f) {
        try {
            DataInputStream in = new DataInputStream(new EscapedInputStream(f, 1, f.length - 2));
            Class<?> c = commandClasses.get(key(in.readByte(), in.readByte(), in.readByte()));
            if (c == null) return null;
            BasePacket packet = (BasePacket) c.getConstructor().newInstance();
            return packet.parsePayload(in) ? packet : null;
        } catch (Exception e) {
            return null;
        }
    }

    void answer(BasePacket packet) {
        if (packet instanceof UartConnectionCheckCommandPacket) {
            sendUartEvent();
            HudVersionEventPacket version = new HudVersionEventPacket();
            version.setHudVersion(productName + "&" + this.version);
            send(version);
            handler.removeCallbacks(uartEvent);
            handler.postDelayed(uartEvent, UART_EVENT_PERIOD_MS);
        } else if (packet instanceof HudDisconnectCommandPacket) {
            handler.removeCallbacks(uartEvent);
        } else if (packet instanceof RemainDiagnosticRequestPacket) {
            RemainDiagnosticLogEventPacket remain = new RemainDiagnosticLogEventPacket();
            if ((remainingLogs & 1) != 0) remain.setCrushLogRemained();
            if ((remainingLogs & 2) != 0) remain.setOBDLogRemained();
            if ((remainingLogs & 4) != 0) remain.setLightSensorLogRemained();
            send(remain);
        } else if (packet instanceof CrushLogRequestDiagnosticPacket) {
            sendLog(((CrushLogRequestDiagnosticPacket) packet).getLogCategory());
        } else if (packet instanceof CrushLogCancelSendRequestPacket) {
            cancelChunks();
        } else if (packet instanceof CrushLogDeleteCacheFiles) {
            remainingLogs = 0;
        } else if (packet instanceof SoftwareUpdateCommandPacket) {
            send(new SoftwareUpdateEventPacket());
        } else if (packet instanceof WifiSTAModeCommandPacket) {
            String ssid = ((WifiSTAModeCommandPacket) packet).getSsid();
            WifiSTAStatusEventPacket status = new WifiSTAStatusEventPacket();
            boolean join = ssid != null && !ssid.isEmpty();
            status.setStatus(join ? WifiSTAStatusEventPacket.WIFI_STA_CONNECTED : WifiSTAStatusEventPacket.WIFI_STA_EMPTY_NETWORK_INFO);
            status.setReason(join ? "joined " + ssid : "no network");
            status.setAddress(join ? wifiAddress : "");
            send(status);
        }
    }

    void sendUartEvent() {
        UartConnectionEventPacket uart = new UartConnectionEventPacket();
        uart.setCydeviaMode(cydeviaMode);
        send(uart);
    }

    /** The log of a category: a zip with one text entry listing what the HUD received. */
    public byte[] logZip(String category) {
        StringBuilder text = new StringBuilder();
        synchronized (received) {
            for (BasePacket p : received) {
                text.append(p.getPacketName()).append(' ').append(p).append('\n');
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry(category.toLowerCase() + ".log"));
            zip.write(text.toString().getBytes("UTF-8"));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void sendLog(String category) {
        int bit = -1;
        for (int i = 0; i < LOG_CATEGORIES.length; i++) {
            if (LOG_CATEGORIES[i].equals(category)) bit = 1 << i;
        }
        if (bit < 0 || (remainingLogs & bit) == 0) return;
        final byte[] zip = logZip(category);
        int size = CrushLogDiagnosticEventPacket.MaxZipChunkSize;
        final int count = (zip.length + size - 1) / size;
        cancelChunks();
        for (int i = 0; i < count; i++) {
            int len = Math.min(size, zip.length - i * size);
            byte[] data = new byte[len];
            System.arraycopy(zip, i * size, data, 0, len);
            CrushLogDiagnosticEventPacket chunk = new CrushLogDiagnosticEventPacket();
            chunk.setLogCategory(category);
            chunk.setTotalFileSize(zip.length);
            chunk.setAllZipChunkCount(count);
            chunk.setCurrentZipChunkIndex(i);
            chunk.setCurrentZipChunkSize(len);
            chunk.setData(data);
            Runnable r = () -> send(chunk);
            synchronized (pendingChunks) {
                pendingChunks.add(r);
            }
            handler.postDelayed(r, (i + 1) * CHUNK_PERIOD_MS);
        }
    }

    void cancelChunks() {
        synchronized (pendingChunks) {
            for (Runnable r : pendingChunks) handler.removeCallbacks(r);
            pendingChunks.clear();
        }
    }

    /** Sends one event to the app, cut into notifications; dropped while notifications are off. */
    public void send(BasePacket packet) {
        Link l;
        synchronized (this) {
            l = link;
        }
        if (l == null) return;
        try {
            EscapingOutputStream out = new EscapingOutputStream();
            packet.serialize(out);
            byte[] bytes = out.toByteArray();
            for (int off = 0; off < bytes.length; off += NOTIFY_SIZE) {
                byte[] value = new byte[Math.min(NOTIFY_SIZE, bytes.length - off)];
                System.arraycopy(bytes, off, value, 0, value.length);
                l.notify(value);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Byte> key(byte command, byte param1, byte param2) {
        List<Byte> k = new ArrayList<>(3);
        k.add(command);
        k.add(param1);
        k.add(param2);
        return k;
    }

    /** Names of the top-level classes of a package, from class-path directories or jars. */
    static List<String> classNames(ClassLoader loader, String pkg) {
        List<String> names = new ArrayList<>();
        String path = pkg.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(url.toURI()).list();
                    if (files == null) continue;
                    for (String f : files) {
                        if (f.endsWith(".class") && !f.contains("$")) {
                            names.add(pkg + "." + f.substring(0, f.length() - 6));
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        String n = entries.nextElement().getName();
                        if (n.startsWith(path + "/") && n.endsWith(".class") && !n.contains("$")
                                && n.indexOf('/', path.length() + 1) < 0) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}
