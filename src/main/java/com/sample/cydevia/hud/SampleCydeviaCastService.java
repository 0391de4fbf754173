/*
 * Extends the cast service with Wi‑Fi tracking, address lookup and a streaming notification. A
 * receiver registered in onCreate records each network-state broadcast and recomputes connected
 * against targetSsid, calling listener when the SSID matches. getIpAddress scans the device
 * interfaces for an IPv4 address, filtered by connectionType. startStreaming wraps the base
 * streaming call with showNotification, which builds a one-action notification and only goes
 * foreground in certain stored modes.
 */
package com.sample.cydevia.hud;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import androidx.core.app.NotificationCompat;

import com.renrovel.drive.R;
import com.cydevia.cast.CydeviaCastService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

public class SampleCydeviaCastService extends CydeviaCastService {

    public WifiManager wifiManager;

    public String targetSsid = null;
    public NetworkInfo networkInfo = null;
    public boolean connected = false;
    public WifiStateListener listener;

    /**
     * Only the value 1 matters. It limits getIpAddress to addresses starting with 192.168.43, and
     * any other value accepts every broadcast-capable IPv4 address.
     */
    public int connectionType = 0;

    public interface WifiStateListener {
        void onConnected();
    }

    /**
     * Each broadcast overwrites networkInfo before the check, so connected always reflects the
     * latest delivered state.
     */
    public final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                checkWifiConnection();
            }

        }
    };

    /**
     * Lets an in-process client reach this service directly, while still carrying the base class's
     * messenger binder.
     */
    public static class LocalBinder extends Binder {
        public final IBinder binder;
        public final SampleCydeviaCastService service;

        public LocalBinder(IBinder binder, SampleCydeviaCastService service) {
            this.binder = binder;
            this.service = service;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(messenger.getBinder(), this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered on the application context, so it is tied to that context
        // rather than to this service object.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getApplicationContext().registerReceiver(wifiReceiver, filter);

    }

    @Override
    public String getIpAddress() {
        String ip = null;
        try {
            // The loop never breaks, so the last qualifying address wins. With matches on two
            // interfaces, the one enumerated later is returned.
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface next = networkInterfaceEnumeration.nextElement();
                if (!next.isLoopback()) {
                    for (InterfaceAddress interfaceAddress : next.getInterfaceAddresses()) {
                        // getBroadcast is null for IPv6 and for interfaces without broadcast, so
                        // point-to-point links are skipped.
                        if (interfaceAddress.getBroadcast() != null) {
                            InetAddress inetAddress = interfaceAddress.getAddress();
                            if (inetAddress instanceof Inet4Address) {
                                // with connection type 1 only addresses in the 192.168.43 subnet are taken
                                if (connectionType == 1) {
                                    if (inetAddress.getHostAddress() != null
                                            && inetAddress.getHostAddress().startsWith("192.168.43")) {
                                        ip = inetAddress.getHostAddress();
                                    }
                                } else {
                                    ip = inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while enumerating is only logged. The method then returns whatever was
            // found before it, or null.
            Log.d("SampleCydeviaCastService", e.toString());
        }
        Log.i("SampleCydeviaCastService", "hud myIPAddress : " + ip);
        return ip;
    }

    public final void checkWifiConnection() {
        if (networkInfo != null && networkInfo.isConnected()) {
            String ssid = wifiManager.getConnectionInfo().getSSID();
            // getSSID reports the name wrapped in double quotes, so the target is quoted before
            // comparing. For example, targetSsid abc becomes "abc". A null target never counts as
            // connected.
            if (targetSsid == null || !String.format("\"%s\"", targetSsid).equals(ssid)) {
                connected = false;
            } else {
                connected = true;
                // The listener fires on every matching connected broadcast, not only on the change
                // from disconnected to connected.
                if (listener != null) {
                    listener.onConnected();
                }
            }
        } else {
            connected = false;
        }
    }

    @Override
    public synchronized boolean startStreaming() {
        // The notification is built before and after the base call. Any exception in either step
        // makes the method return true.
        try {
            showNotification(true);
            boolean res = super.startStreaming();
            showNotification(true);
            return res;
        } catch (Exception ignored) {
            return true;
        }
    }

    public void showNotification(boolean recording) {
        String name = getApplicationContext().getString(R.string.service_channel_title_projection);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating the same channel id again
        // keeps the existing channel instead of making a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel("cydeviaCast", name,
                            NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(false);
            channel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(channel);
        }

        // While recording, the action button sends the stop broadcast, otherwise the start
        // broadcast.
        Intent intent = recording ? new Intent("STOP_SCREEN_RECORDING_ACTION") : new Intent("START_SCREEN_RECORDING_ACTION");


        int flags = 0;
        // FLAG_IMMUTABLE is only added from API 23. Below that, no flags are passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, flags);

        String actionText = getString(recording ? R.string.service_foreground_button_cancel : R.string.service_foreground_button_start);
        IconCompat iconC = IconCompat.createWithResource(null, "", recording ? R.drawable.big_radio_btn : R.drawable.big_radio_btn);

        Bundle e = new Bundle();

        CharSequence charSequence = actionText;
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(iconC, charSequence, pendingIntent)
                .addExtras(e).build();

        // broadcasting is read each time this runs, so the second call in startStreaming picks up any
        // change the base call made to it.
        String alertTitle = broadcasting ? getString(R.string.service_alert_title_screen_recording_in_progress)
                : getString(R.string.service_alert_title_screen_recording_start);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "cydeviaCast");
        builder.addAction(action);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.small_screen);
        builder.setContentTitle(alertTitle);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);


        Notification notification = builder.build();

        SharedPreferences prefs2 =
                getApplicationContext().
                        getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE);
        int modeType = prefs2.getInt("MODE_TYPE", 0);
        // With the stored default of 0, or any value other than 1 or 2, the notification is built
        // but never posted, and the service does not go foreground.
        if (modeType == 1 || modeType == 2) {
            // Using the same id, 3, for both calls means notify replaces the foreground
            // notification instead of adding a second one.
            startForeground(3, notification);
            notificationManager.notify(3, notification);
        }
    }

    @Override
    public void onDestroy() {
        getApplicationContext().unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }
}
