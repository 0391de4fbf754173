/*
 * Android bound service that owns one GattConnection for its whole life. The connection is created
 * in onCreate, and onUnbind and onDestroy both disconnect it and then close it. Callers bind to
 * the service and then use sendPacket, which serializes a BasePacket into an escaped byte array
 * and passes it to the connection, or use disconnect and closeConnection to end the link.
 */
package com.cydevia.network;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import app.network.EscapingOutputStream;
import com.cydevia.network.packet.BasePacket;

import java.util.Objects;

public class HudNetworkService extends Service {
    public GattConnection connection = null;

    public class LocalBinder extends Binder {
        public HudNetworkService getService() {
            return HudNetworkService.this;
        }
    }

    public final IBinder binder = new LocalBinder();

    public synchronized StatusCode closeConnection() {
        return connection.closeGatt();
    }

    public synchronized StatusCode disconnect() {
        return connection.disconnect();
    }

    /**
     * Sends a packet.
     *
     * @param packet the packet
     * @return whether sending was successful
     */
    public boolean sendPacket(BasePacket packet) {
        // The field is read once into a local. A null connection throws NullPointerException here,
        // outside the try block, so it is not turned into a false result.
        GattConnection conn = connection;
        Objects.requireNonNull(conn);
        try {
            EscapingOutputStream escapingOutputStream = new EscapingOutputStream();
            packet.serialize(escapingOutputStream);
            // True only means the first chunk was written or the bytes were queued, not that they
            // were delivered. A connection that is not ready returns false, and any serialization
            // exception is printed and also gives false.
            return conn.sendBytes(escapingOutputStream.toByteArray());
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        connection = new GattConnection(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        connection.disconnect();
        connection.closeGatt();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connection.disconnect();
        connection.closeGatt();
        return super.onUnbind(intent);
    }
}
