package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydevia.network.packet.BasePacket;
import com.cydevia.network.packet.event.UartConnectionEventPacket;
import com.cydevia.network.packet.event.WifiSTAStatusEventPacket;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {

    @Test
    public void packetReadsBackThroughEscapingAndRegistry() throws Exception {
        WifiSTAStatusEventPacket sent = new WifiSTAStatusEventPacket();
        sent.setStatus(0x0203_7D01);          // frame and escape bytes inside the payload
        sent.setReason("link \u0002 up");
        sent.setAddress("192.168.43.1");
        EscapingOutputStream out = new EscapingOutputStream();
        sent.serialize(out);
        byte[] frame = out.toByteArray();

        assertEquals(BasePacket.STX, frame[0]);
        assertEquals(BasePacket.ETX, frame[frame.length - 1]);
        for (int i = 1; i < frame.length - 1; i++) {
            assertTrue("unescaped frame byte at " + i, frame[i] != BasePacket.STX && frame[i] != BasePacket.ETX);
        }

        PacketRegistry registry = new PacketRegistry(RuntimeEnvironment.getApplication()) { };
        DataInputStream in = new DataInputStream(new EscapedInputStream(frame, 1, frame.length - 2));
        Class<?> cls = registry.packetClasses.get(registry.new PacketKey(in.readByte(), in.readByte(), in.readByte()));
        assertEquals(WifiSTAStatusEventPacket.class, cls);
        WifiSTAStatusEventPacket read = (WifiSTAStatusEventPacket) cls.newInstance();
        assertTrue(read.parsePayload(in));
        assertEquals(sent.getStatus(), read.getStatus());
        assertEquals(sent.getReason(), read.getReason());
        assertEquals(sent.getAddress(), read.getAddress());
    }

    @Test
    public void registryMapsSharedKeyToTheHudEvent() {
        PacketRegistry registry = new PacketRegistry(RuntimeEnvironment.getApplication()) { };
        // (1,1,0) is also the incoming-call notification the app sends
        assertEquals(UartConnectionEventPacket.class,
                registry.packetClasses.get(registry.new PacketKey((byte) 1, (byte) 1, (byte) 0)));
    }
}
