/*
 * Pending callback that GattEventCallback hands to NotificationEnabler with the descriptor write:
 * it carries the callback, the gatt and the discovery status back to onNotificationWriteResult.
 */
package listener;

import android.bluetooth.BluetoothGatt;

import com.cydevia.network.GattConnection;
import com.cydevia.network.GattEventCallback;

public class SwitchChangeListener implements GattConnection.PendingCallback {
    public final GattEventCallback callback;
    public final BluetoothGatt gatt;
    public final int status;

    public SwitchChangeListener(GattEventCallback callback, BluetoothGatt gatt, int status) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
    }
}
