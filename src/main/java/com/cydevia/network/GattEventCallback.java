/*
 * Receives BluetoothGatt callbacks for one GattConnection and turns them into changes to its
 * fields plus handler messages. A successful connection leads to service discovery, a lookup of
 * the write and notify characteristics, and a delayed descriptor write through
 * NotificationEnabler. Only a successful descriptor write marks the connection connected and tells
 * listeners. Notified or read bytes go to the frame collector, and each finished characteristic
 * write posts the message that sends the next chunk. Effects that reach listeners are posted as
 * messages rather than called directly.
 */
package com.cydevia.network;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import listener.SwitchChangeListener;

public class GattEventCallback extends BluetoothGattCallback
{
    private final GattConnection owner;

    public GattEventCallback(GattConnection gattConnection)
    {
        super();
        owner = gattConnection;
    }

    /**
     * Receives whether the descriptor write could be started. If it could not, setup fails as a
     * failed descriptor write does, clearing writeCharacteristic and posting the service-failure
     * message. If it was started, the outcome comes through onDescriptorWrite.
     */
    public void onNotificationWriteResult(BluetoothGatt gatt, int status, boolean written)
    {
        if (!written) {
            owner.writeCharacteristic = null;
            owner.handler.sendEmptyMessage(10001);
            super.onServicesDiscovered(gatt, status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        GattConnection.appendFrameBytes(owner, characteristic);
        super.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            GattConnection.appendFrameBytes(owner, characteristic);
        }
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Posted regardless of status, so a failed chunk write still moves on to the next chunk.
        owner.handler.sendEmptyMessage(20000);
        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // State takes the raw new state before setup is finished. sendBytes still refuses until
        // writeCharacteristic is set.
        owner.state = newState;
        // Disconnection and any nonzero status both reach listeners as not connected, together
        // with the status.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            owner.writeCharacteristic = null;
            owner.disconnect();
            Message.obtain(owner.handler, 10000, 0, status).sendToTarget();
        } else if (status != 0) {
            owner.writeCharacteristic = null;
            owner.disconnect();
            Message.obtain(owner.handler, 10000, 0, status).sendToTarget();
        } else {
            // Discovery is cancelled before services are requested. If the request cannot start,
            // listeners hear not connected with status 0.
            owner.adapter.cancelDiscovery();
            if (!gatt.discoverServices()) {
                owner.state = BluetoothProfile.STATE_DISCONNECTED;
                owner.writeCharacteristic = null;
                owner.disconnect();
                Message.obtain(owner.handler, 10000, 0, status).sendToTarget();
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Packets queued before notifications were enabled are discarded. Listeners then hear
            // connected with status 0.
            synchronized (owner.pendingPackets) {
                owner.pendingPackets.clear();
            }
            owner.state = BluetoothProfile.STATE_CONNECTED;
            Message.obtain(owner.handler, 10000, 2, 0)
                    .sendToTarget();
        } else {
            owner.writeCharacteristic = null;
            owner.handler.sendEmptyMessage(10001);
        }
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt discoveredGatt, int status) {
        boolean scheduled = false;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Carries this callback, the gatt and the status to NotificationEnabler, which reports
            // back through onNotificationWriteResult.
            SwitchChangeListener pendingCallback = new SwitchChangeListener(this, discoveredGatt, status);
            BluetoothGattService service = discoveredGatt.getService(owner.serviceUuid);
            if (service != null) {
                owner.writeCharacteristic = service.getCharacteristic(owner.writeCharUuid);
                if (owner.writeCharacteristic != null) {
                    BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(owner.notifyCharUuid);
                    if (notifyCharacteristic != null) {
                        // This enables notifications on the local side; the descriptor write
                        // enables them on the remote side.
                        discoveredGatt.setCharacteristicNotification(notifyCharacteristic, true);
                        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(owner.descriptorUuid);
                        if (descriptor != null) {
                            // The descriptor write runs on the main looper after 500 ms. A missing
                            // service, characteristic or descriptor, or a non-success status, ends
                            // setup here with the service-failure message posted.
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new NotificationEnabler(this, descriptor, discoveredGatt, pendingCallback),
                                    500L
                            );
                            scheduled = true;
                        }
                    }
                }
            }
        }
        if (!scheduled) {
            owner.writeCharacteristic = null;
            owner.handler.sendEmptyMessage(10001);
        }
    }

}
