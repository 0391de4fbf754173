package com.cydevia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.network.PacketClassSet;
import com.cydevia.network.packet.BasePacket;
import com.cydevia.network.packet.command.KeepAliveCommandPacket;
import com.cydevia.network.packet.command.UartConnectionCheckCommandPacket;
import com.cydevia.network.packet.command.WifiSTAModeCommandPacket;
import com.cydevia.network.packet.event.HudVersionEventPacket;
import com.cydevia.network.packet.event.UartConnectionEventPacket;

import hud.HudGattLink;
import hud.StandInHud;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HudLinkTest {
    private StandInHud hud;
    private HudGattLink link;
    private HudNetworkService service;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        hud = new StandInHud();
        link = HudGattLink.install(hud);
        service = Robolectric.setupService(HudNetworkService.class);
        service.connection.listeners2.add(new GattConnection.ConnectionListener() {
            @Override public void onAdapterStateChanged(boolean enabled) { events.add("adapter " + enabled); }
            @Override public void onConnectionStateChanged(boolean connected, int status) { events.add("connected " + connected); }
            @Override public void onServicesFailed() { events.add("failed"); }
        });
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void connect() {
        assertEquals(StatusCode.SUCCESS, service.connection.connect(HudGattLink.ADDRESS, true));
        idle(600);
    }

    @Test
    public void connectEnablesNotificationsThenReportsConnected() {
        assertFalse(service.sendPacket(new KeepAliveCommandPacket()));
        assertEquals(StatusCode.SUCCESS, service.connection.connect(HudGattLink.ADDRESS, true));
        idle(100);
        assertTrue(events.isEmpty());            // the CCCD write waits 500 ms
        idle(500);
        assertEquals(2, service.connection.state);
        assertEquals(List.of("connected true"), events);
        assertTrue(hud.isConnected());
    }

    @Test
    public void packetsLongerThanAChunkAndQueuedOnesArriveWhole() {
        connect();
        WifiSTAModeCommandPacket wifi = new WifiSTAModeCommandPacket();
        wifi.setSsid("phone hotspot \u0002\u0003}");
        wifi.setPassword("a password longer than one chunk");
        wifi.setSecurity(3);
        assertTrue(service.sendPacket(wifi));
        assertTrue(service.sendPacket(new KeepAliveCommandPacket()));   // queued behind the first
        idle(100);
        List<BasePacket> got = hud.received;
        assertEquals(2, got.size());
        WifiSTAModeCommandPacket read = (WifiSTAModeCommandPacket) got.get(0);
        assertEquals(wifi.getSsid(), read.getSsid());
        assertEquals(wifi.getPassword(), read.getPassword());
        assertEquals(3, read.getSecurity());
        assertTrue(got.get(1) instanceof KeepAliveCommandPacket);
        assertFalse(service.connection.writing);
    }

    @Test
    public void hudEventsReachListenersOfTheirClass() {
        connect();
        List<BasePacket> uart = new ArrayList<>();
        PacketClassSet set = new PacketClassSet();
        set.addPacketClass(UartConnectionEventPacket.class);
        service.connection.listeners.put(uart::add, set);
        hud.version = "2.3.4";
        List<BasePacket> version = new ArrayList<>();
        PacketClassSet versionSet = new PacketClassSet();
        versionSet.addPacketClass(HudVersionEventPacket.class);
        service.connection.listeners.put(version::add, versionSet);

        service.sendPacket(new UartConnectionCheckCommandPacket());
        idle(100);
        assertEquals(1, uart.size());
        assertEquals("RENROVEL Drive&2.3.4", ((HudVersionEventPacket) version.get(0)).getHudVersion());
        idle(StandInHud.UART_EVENT_PERIOD_MS);
        assertEquals(2, uart.size());
    }

    @Test
    public void droppedLinkIsReportedOnceAndClosable() {
        connect();
        link.drop();
        idle(10);
        assertEquals(List.of("connected true", "connected false"), events);
        assertEquals(StatusCode.SUCCESS, service.closeConnection());
        assertFalse(hud.isConnected());
    }
}
