/*
 * Manages one BLE GATT link and a framed packet protocol over it. connect opens the link, then
 * GattEventCallback updates state and writeCharacteristic and enables notifications; sendBytes
 * works only after that. Outgoing byte arrays go out in 19-byte chunks, one per write-completion
 * message, and arrays that arrive meanwhile are queued. Incoming notification bytes are collected
 * into STX-to-ETX frames, posted to the handler, turned into packets by their three-byte key and
 * delivered to matching PacketRegistry listeners. Connection, setup-failure and adapter events
 * also pass through the handler to the ConnectionListener set.
 */
package com.cydevia.network;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.network.EscapedInputStream;
import app.network.PacketClassSet;
import app.network.PacketRegistry;
import com.cydevia.network.packet.BasePacket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class GattConnection extends PacketRegistry {
    /**
     * The notify characteristic's descriptor is looked up with this UUID and written with the
     * enable-notification value once services are discovered.
     */
    public static final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The service must contain both characteristics below: the write one carries outgoing chunks
     * and the notify one carries incoming frame bytes.
     */
    public static final UUID serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID writeCharUuid = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID notifyCharUuid = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Null until connect obtains a link and again after closeGatt. sendBytes and the chunk-sending
     * path both check it.
     */
    public BluetoothGatt gatt;
    /**
     * Set in onServicesDiscovered and cleared on disconnection or setup failure. sendBytes refuses
     * to send while it is null.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public interface ConnectionListener
    {
        void onAdapterStateChanged(boolean enabled);
        void onConnectionStateChanged(boolean connected, int nStatus);
        void onServicesFailed();
    }
    /** Callback handed to {@link NotificationEnabler} together with the descriptor write. */
    public interface PendingCallback {}
    public final Context context;
    public final BluetoothAdapter adapter;
    /**
     * The handler iterates this set while holding its lock. Being a HashSet, it keeps each
     * listener once and gives no call order.
     */
    public HashSet<ConnectionListener> listeners2 = new HashSet<>();
    /**
     * FIFO queue of whole arrays that wait while writing is true. sendBytes appends to the end and
     * a finished write takes from the front. reset clears it, and so does a successful
     * notification setup.
     */
    public ArrayList<byte[]> pendingPackets = new ArrayList<>();
    /**
     * chunkIndex counts the chunks of this array already handed to the characteristic, so
     * chunkIndex * CHUNK_SIZE is the offset of the next chunk.
     */
    public byte[] currentPacket = null;
    public int chunkIndex = 0;
    /**
     * True from the first chunk of a packet until a write completes with the queue empty. While it
     * is true, sendBytes queues instead of writing.
     */
    public boolean writing = false;
    /**
     * True between an STX byte and the next ETX. It persists across notifications, so a frame
     * split over several notifications is put back together.
     */
    public boolean receiving = false;
    /**
     * connect compares this with its argument to reuse the existing gatt. disconnect sets it to
     * null.
     */
    public String address = "";
    public ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();
    // Connection state, using the BluetoothProfile STATE_* values.
    public int state = BluetoothProfile.STATE_DISCONNECTED;

    // Outgoing data is written to the characteristic in pieces of this size.
    public static final int CHUNK_SIZE = 19;

    public GattConnection(final  Context c) {
        super(c);
        context = c;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    // Parses an STX/ETX framed packet and hands it to the listeners registered for its class.
    public static void dispatchFrame(final GattConnection connection, final byte[] frameBytes) throws Exception {
        Objects.requireNonNull(connection);
        // The smallest frame is five bytes: STX, three key bytes and ETX.
        if (frameBytes == null || frameBytes.length < 5) {
            throw new InvalidParameterException("Raw packet should be greater than 4.");
        }
        if (frameBytes[0] != 0x02 || frameBytes[frameBytes.length - 1] != 0x03) {
            throw new InvalidParameterException("Raw packet should be contained STX and ETX.");
        }
        EscapedInputStream escapedInput = new EscapedInputStream(frameBytes, 1, frameBytes.length - 2);
        DataInputStream input = new DataInputStream(escapedInput);
        // The first three unescaped bytes, in order, form the key into packetClasses. A key with
        // no registered class drops the frame without notice.
        PacketKey key = connection.new PacketKey(input.readByte(), input.readByte(), input.readByte());
        Class<? extends BasePacket> cls = connection.packetClasses.get(key);
        if (cls != null) {
            // newInstance needs an accessible no-argument constructor. A packet whose parsePayload
            // returns false is dropped and no listener is called.
            BasePacket packet = cls.newInstance();
            if (packet != null && packet.parsePayload(input)) {
                // A listener gets the packet only when its class set contains the packet's exact
                // runtime class. Changes to the listener map wait while delivery holds the lock.
                synchronized (connection.listeners) {
                    for (Map.Entry<PacketRegistry.PacketListener, PacketClassSet> entry : connection.listeners.entrySet()) {
                        PacketClassSet packetClasses = entry.getValue();
                        if (packetClasses.classes.contains(packet.getClass())) {
                            entry.getKey().onPacket(packet);
                        }
                    }
                }
            }
        }
        // The stream is closed whether or not the frame was delivered, but not when an earlier
        // step threw.
        try {
            input.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Collects notified bytes from STX (0x02) to ETX (0x03) and posts each complete frame.
    public static void appendFrameBytes(GattConnection connection, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        Objects.requireNonNull(connection);
        // Notifications and reads from any other characteristic are ignored.
        if (bluetoothGattCharacteristic.getUuid().equals(notifyCharUuid) ) {
            byte[] value = bluetoothGattCharacteristic.getValue();
            if (value != null) {
                // Bytes before an STX are dropped, and an STX inside a frame is simply stored. For
                // example, notifications 02 10 and then 11 03 give one four-byte frame.
                for (int b : value) {
                    if (connection.receiving) {
                        connection.frameBuffer.write(b);
                        if (b == 0x03) {
                            // toByteArray returns a copy, so a later reset for the next frame
                            // leaves the posted frame unchanged. Parsing then happens on the
                            // handler's thread.
                            Message.obtain(connection.handler, 10002, connection.frameBuffer.toByteArray())
                                    .sendToTarget();
                            connection.receiving = false;
                        }
                    }
                    else if (b == 0x02) {
                        connection.receiving = true;
                        connection.frameBuffer.reset();
                        connection.frameBuffer.write(b);
                    }
                }
            }
        }
    }

    /**
     * Drops queued and in-flight packets, releases the gatt, discards any partial frame and any
     * frames not yet parsed, and sets state to disconnected. It reports SUCCESS even when there is
     * no gatt.
     */
    public synchronized StatusCode closeGatt() {
        reset();
        if (gatt != null) {
            writeCharacteristic = null;
            gatt.close();
            frameBuffer.reset();
            handler.removeMessages(10002);
            state = BluetoothProfile.STATE_DISCONNECTED;
            gatt = null;
        }
        return StatusCode.SUCCESS;
    }

    public synchronized StatusCode connect(String connectionAddress, boolean needAutoConnect) {
        if (connectionAddress == null) {
            return StatusCode.INVALID_PARAM;
        }
        // State 2 is connected. It returns SUCCESS without comparing the address.
        if ( state == BluetoothProfile.STATE_CONNECTED ) {
            return StatusCode.SUCCESS;
        }
        // The same address with an existing gatt reconnects that gatt instead of opening a second
        // one. Because disconnect clears address, this path is skipped after a disconnect.
        if (address != null && address.equals(connectionAddress) && gatt != null) {
            if (gatt.connect()) return StatusCode.SUCCESS;
            state = BluetoothProfile.STATE_DISCONNECTED;
            return StatusCode.CAN_NOT_CONNECT;
        }
        BluetoothDevice remoteDevice = adapter.getRemoteDevice(connectionAddress);
        if (remoteDevice == null) {
            return StatusCode.NOT_EXIST;
        }
        // State 1 is connecting. The callback reports connected later.
        state = BluetoothProfile.STATE_CONNECTING;
        // From Android N onward, the LE transport is requested explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gatt = remoteDevice.connectGatt(context, needAutoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = remoteDevice.connectGatt(context, needAutoConnect, gattCallback);
        }
        if (gatt == null) {
            state = BluetoothProfile.STATE_DISCONNECTED;
            return StatusCode.CAN_NOT_CONNECT;
        }
        // The address is recorded only after a gatt was obtained.
        address = connectionAddress;
        return StatusCode.SUCCESS;
    }

    /**
     * Unlike closeGatt, this keeps the gatt object so its callback can still arrive. It only
     * requests disconnection and sets state to 3, disconnecting.
     */
    public synchronized StatusCode disconnect() {
        reset();
        if (gatt != null) {
            address = null;
            gatt.disconnect();
            frameBuffer.reset();
            handler.removeMessages(10002);
            state = BluetoothProfile.STATE_DISCONNECTING;
            return StatusCode.SUCCESS;
        }
        return StatusCode.IS_DISCONNECTED;
    }

    /**
     * Not synchronized on the connection itself. chunkIndex returns to 0 so the next array starts
     * at offset 0.
     */
    public void reset() {
        synchronized (pendingPackets) {
            pendingPackets.clear();
        }

        chunkIndex = 0;
        currentPacket = null;
        writing = false;
    }

    public synchronized boolean sendBytes(final byte[] data) {
        // Returns false unless a link exists, the write characteristic was found and notifications
        // were enabled.
        if (gatt == null || writeCharacteristic == null || state != STATE_CONNECTED ) {
            return false;
        }
        if (writing){
            synchronized (pendingPackets) {
                pendingPackets.add(data);
            }
        } else {
            // Example: a 45-byte array sends 19 bytes now and sets chunkIndex to 1, while a
            // 10-byte array goes out whole.
            int len = data.length < CHUNK_SIZE ? data.length : CHUNK_SIZE;
            byte[] chunk = new byte[len];
            writing = true;
            currentPacket = data;
            System.arraycopy(data,0, chunk,0,len);
            chunkIndex += 1;
            writeCharacteristic.setValue(chunk);
            // Sets write without response. Later chunks only change the value, so they keep this
            // write type.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            gatt.writeCharacteristic(writeCharacteristic);
        }
        return true;
    }

    /**
     * A Handler built without a looper argument uses the looper of the thread that constructs the
     * connection. Listener calls and frame parsing all run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection state changed
                case 10000:
                    // arg1 holds a BluetoothProfile state and arg2 the GATT status.
                    boolean connected = msg.arg1 == BluetoothProfile.STATE_CONNECTED;
                    int status = msg.arg2;
                    synchronized (listeners2) {
                        for (ConnectionListener listener : listeners2) {
                            listener.onConnectionStateChanged(connected, status);
                        }
                    }
                    break;
                // service setup failed
                case 10001:
                    synchronized (listeners2) {
                        for (ConnectionListener listener : listeners2) {
                            listener.onServicesFailed();
                        }
                    }
                    break;
                // complete frame received
                case 10002:
                    try {
                        // A parse error is printed and that frame is lost, but later frames are
                        // still handled.
                        dispatchFrame(GattConnection.this, (byte[]) msg.obj);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                // characteristic write finished: send the next chunk or the next queued packet
                case 20000:
                    // A completion that arrives after the link is gone does nothing. By then
                    // disconnect or closeGatt has already reset the send state.
                    if (gatt != null && writeCharacteristic != null && state == STATE_CONNECTED) {
                        if (currentPacket != null && currentPacket.length > CHUNK_SIZE) {
                            // Trace for 45 bytes: after chunk 1, 26 bytes remain and 19 are sent;
                            // after chunk 2, 7 remain and 7 are sent; after chunk 3 the remainder
                            // is -12 and the array is done. A 38-byte array ends when the
                            // remainder is 0.
                            int remainingBytes = currentPacket.length - (chunkIndex * CHUNK_SIZE);
                            if (remainingBytes > 0) {
                                int len = remainingBytes > CHUNK_SIZE ? CHUNK_SIZE : remainingBytes;
                                byte[] chunk = new byte[len];
                                System.arraycopy(currentPacket, chunkIndex * CHUNK_SIZE, chunk, 0, len);
                                chunkIndex += 1;
                                writeCharacteristic.setValue(chunk);
                                gatt.writeCharacteristic(writeCharacteristic);
                            } else {
                                chunkIndex = 0;
                                currentPacket = null;
                            }
                        } else {
                            // An array of at most 19 bytes went out whole in its first chunk, so
                            // this completion finishes it.
                            chunkIndex = 0;
                            currentPacket = null;
                        }

                        // The queue advances only after the current array is finished; otherwise
                        // the chunk just written waits for its own completion.
                        synchronized (GattConnection.this) {
                        if (currentPacket == null) {
                            if (pendingPackets != null && !pendingPackets.isEmpty()) {
                                synchronized (pendingPackets) {
                                    Iterator<byte[]> iterator = pendingPackets.iterator();
                                    try {
                                        if (iterator.hasNext()) {
                                            // The front entry is taken first, and it is removed
                                            // only after its first chunk has been handed to
                                            // writeCharacteristic.
                                            currentPacket = iterator.next();
                                            int len = currentPacket.length < CHUNK_SIZE ? currentPacket.length : CHUNK_SIZE;
                                            byte[] chunk = new byte[len];
                                            System.arraycopy(currentPacket, 0, chunk, 0, len);
                                            chunkIndex += 1;
                                            writeCharacteristic.setValue(chunk);
                                            gatt.writeCharacteristic(writeCharacteristic);
                                            iterator.remove();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                // With the queue empty, the next sendBytes writes directly instead
                                // of queueing.
                                writing = false;
                            }
                        }
                        }
                    }
                    break;
                // adapter state changed
                case 10003:
                    // Only BluetoothAdapter.STATE_ON counts as enabled; every other adapter state
                    // is reported as disabled.
                    boolean enabled = msg.arg1 == BluetoothAdapter.STATE_ON;
                    synchronized (listeners2) {
                        for (ConnectionListener listener : listeners2) {
                            listener.onAdapterStateChanged(enabled);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same value as BluetoothProfile.STATE_CONNECTED, which is what state is compared against.
     */
    private static final int STATE_CONNECTED = 2;

    /**
     * This callback drives state, writeCharacteristic and the handler messages above.
     */
    public final BluetoothGattCallback gattCallback = new GattEventCallback(this);

    public BroadcastReceiver receiver = null;
}
