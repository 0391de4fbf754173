/*
 * Runnable that writes the enable-notification value to the notify descriptor and reports to
 * GattEventCallback whether the write could be started.
 */
package com.cydevia.network;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;

import listener.SwitchChangeListener;

public class NotificationEnabler implements Runnable
{
    public final BluetoothGattDescriptor descriptor;
    public final BluetoothGatt gatt;
    public final GattConnection.PendingCallback callback;

    /**
     * The GattEventCallback argument is not stored; the callback is reached through the pending
     * callback instead.
     */
    public NotificationEnabler(GattEventCallback gattEventCallback,
                               BluetoothGattDescriptor descriptor,
                               BluetoothGatt gatt,
                               GattConnection.PendingCallback callback)
    {
        this.descriptor = descriptor;
        this.gatt = gatt;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If the descriptor already holds the enable value or setValue fails, nothing is written
        // and nothing is reported, so neither onNotificationWriteResult nor onDescriptorWrite
        // follows.
        if (!Arrays.equals(this.descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                && this.descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            boolean written = this.gatt.writeDescriptor(this.descriptor);
            // The callback must be a SwitchChangeListener whose callback field is a
            // GattEventCallback. Otherwise these casts throw ClassCastException.
            SwitchChangeListener switchChangeListener = (SwitchChangeListener) this.callback;
            ((GattEventCallback) switchChangeListener.callback).onNotificationWriteResult(
                    (BluetoothGatt) switchChangeListener.gatt,
                    switchChangeListener.status,
                    written
            );
        }
    }
}
