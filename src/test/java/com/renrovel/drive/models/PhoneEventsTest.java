package com.renrovel.drive.models;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.cydevia.network.packet.command.HudTraveledDistancePacket;
import com.cydevia.network.packet.command.HudWeatherCommandPacket;
import com.cydevia.network.packet.notification.InComingCallNotificationPacket;
import com.cydevia.network.packet.notification.MusicNotificationPacket;
import com.cydevia.network.packet.notification.SocialNotificationPacket;
import com.cydevia.network.packet.notification.SpeedNotificationPacket;
import com.renrovel.drive.models.notifications.HwNotificationService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppStart;

/** What happens on the phone reaches the stand-in HUD of the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class PhoneEventsTest {

    /** The phone's address book: one contact with one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The answer is chosen by URI prefix. A query under the phone-data URI gets the single
         * number row, and any other URI gets the single contact row (id 7, a display name,
         * HAS_PHONE_NUMBER 1). Selection and sort arguments are ignored, so every lookup finds
         * this one contact.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.Data.DATA1});
                // The number is stored in a different format from the ringing number "+44 20 7946
                // 0018", yet the test still expects the contact's name to arrive.
                phones.addRow(new Object[] {"020 7946 0018"});
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[] {"_id", ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[] {"7", "Ann Example", 1});
            return contacts;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void incomingCallSendsTheCallerContactName() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        // The provider is registered after launch under ContactsContract.AUTHORITY, so resolver
        // queries to the contacts authority reach Contacts from then on.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        TelephonyManager telephony = (TelephonyManager) start.app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow reports a ringing state with this incoming number to the app's phone-state
        // listeners.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+44 20 7946 0018");
        // the number at once, the contact's name after the lookup on a background thread
        List<InComingCallNotificationPacket> calls = awaitPackets(start, InComingCallNotificationPacket.class, 2);
        assertEquals("+44 20 7946 0018", calls.get(0).getTitle());
        // More than two call packets may arrive, so the name is read from the last one and the raw
        // number from the first.
        assertEquals("Ann Example", calls.get(calls.size() - 1).getTitle());
    }

    @Test
    public void playedMusicIsSent() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();

        // The broadcast carries artist and track as extras; the first music packet has the artist
        // as title and the track as message.
        start.app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("artist", "Nina").putExtra("track", "Blue Song"));
        start.settle(300);

        List<MusicNotificationPacket> music = start.hud.received(MusicNotificationPacket.class);
        assertEquals("Nina", music.get(0).getTitle());
        assertEquals("Blue Song", music.get(0).getMessage());
    }

    @Test
    public void notificationOfAnEnabledAppIsSentAndOfAnotherAppNot() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        // Robolectric does not bind a notification listener the way the system does, so the
        // service is built directly and onNotificationPosted is called by hand.
        HwNotificationService service = Robolectric.buildService(HwNotificationService.class).create().get();

        service.onNotificationPosted(posted(start.app, "com.whatsapp", "Ann", "See you at six"));
        service.onNotificationPosted(posted(start.app, "com.example.game", "Game", "Your energy is full"));
        start.settle(500);

        List<SocialNotificationPacket> sent = start.hud.received(SocialNotificationPacket.class);
        // Both notifications were posted, but exactly one packet is expected: com.whatsapp must
        // pass the app's filter and com.example.game must not.
        assertEquals(1, sent.size());
        assertEquals("com.whatsapp", sent.get(0).getPackageName());
        assertEquals("Ann", sent.get(0).getTitle());
        assertEquals("See you at six", sent.get(0).getMessage());
    }

    /**
     * Builds a notification on channel "1" with title and text in its extras, wrapped with id 1,
     * no tag, uid 10001, the current user and the current post time.
     */
    private static StatusBarNotification posted(Context context, String pkg, String title, String text) {
        Notification notification = new Notification.Builder(context, "1").setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void locationUpdatesSendSpeedDistanceAndWeather() throws Exception {
        AppStart start = new AppStart(false);
        LocationManager locations = (LocationManager) start.app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before launch, so the app already sees GPS on when it starts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start.launch();

        long now = System.currentTimeMillis();
        // Two fixes 1 s apart and 0.001° of latitude apart, about 111 m, since one degree of
        // latitude is about 111.2 km. Each fix reports a speed of 10 m/s, and 10 m/s × 3.6 = 36
        // km/h matches the expected speed title "36".
        shadowOf(locations).simulateLocation(fix(52.5200, 13.4050, now));
        start.settle(1500);
        shadowOf(locations).simulateLocation(fix(52.5210, 13.4050, now + 1000));
        start.settle(1000);

        List<SpeedNotificationPacket> speeds = start.hud.received(SpeedNotificationPacket.class);
        assertEquals("36", speeds.get(speeds.size() - 1).getTitle());
        List<HudTraveledDistancePacket> distances = start.hud.received(HudTraveledDistancePacket.class);
        assertEquals(111f, distances.get(distances.size() - 1).getTraveledDistance(), 2f);
        // awaitPackets returns as soon as two weather packets are there, and the equality check
        // also fails if more than two arrived by then.
        assertEquals(2, awaitPackets(start, HudWeatherCommandPacket.class, 2).size());
    }

    /** The packets of a class the HUD received once there are at least n (or after two seconds). */
    private static <T extends com.cydevia.network.packet.BasePacket> List<T> awaitPackets(AppStart start, Class<T> cls, int n)
            throws InterruptedException {
        // Runs at most 40 rounds of a 50 ms sleep plus settle(100), and stops early once n packets
        // are present. If the time runs out it still returns what arrived, so a shortfall shows up
        // in the caller's assertion and not as a timeout.
        for (int i = 0; i < 40 && start.hud.received(cls).size() < n; i++) {
            Thread.sleep(50);
            start.settle(100);
        }
        return start.hud.received(cls);
    }

    private static Location fix(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(10f);
        l.setAccuracy(5f);
        l.setTime(time);
        // Stamps the fix with the current elapsed-realtime clock.
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }
}
