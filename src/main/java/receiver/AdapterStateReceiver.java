/*
 * Registered by HudConnection for BluetoothAdapter.ACTION_STATE_CHANGED: hands the new adapter state
 * to the connection's handler as message 10003 (arg1 = state), which tells the ConnectionListeners.
 */
package receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.cydevia.network.GattConnection;

public class AdapterStateReceiver extends BroadcastReceiver {
    private final GattConnection connection;

    public AdapterStateReceiver(GattConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            Message.obtain(connection.handler, 10003,
                    intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR), 0).sendToTarget();
        }
    }
}
