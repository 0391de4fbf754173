/*
 * Stand-in for the native library "CydeviaCastNative" behind com.cydevia.cast.CydeviaCastService (the
 * sender that streams the JPEG frames to the HUD over Wi-Fi). A plain recorder: it keeps the log tag,
 * the broadcast parameters, the HUD-side IP address it was given and every JPEG frame enqueued while
 * a broadcast runs.
 */
package castnative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CydeviaCastNative {
    public static volatile String tag;
    public static volatile boolean broadcasting;
    public static volatile int type;
    public static volatile int fps;
    public static volatile int bitrate;
    public static volatile String ipAddress;
    /** JPEG frames received while broadcasting, in order. */
    public static final List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());

    private CydeviaCastNative() {
    }

    public static void setTag(String value) {
        tag = value;
    }

    public static boolean startBroadcast(int streamType, int frameRate, int streamBitrate) {
        type = streamType;
        fps = frameRate;
        bitrate = streamBitrate;
        broadcasting = true;
        return true;
    }

    public static void enqueueJpegData(byte[] data, int size) {
        if (broadcasting) {
            frames.add(Arrays.copyOf(data, size));
        }
    }

    public static void stopBroadcast() {
        broadcasting = false;
    }

    public static void setIpAddress(String ip) {
        ipAddress = ip;
    }
}
