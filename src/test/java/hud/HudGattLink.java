package hud;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.cydevia.network.GattConnection;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Puts the stand-in HUD (stubs/hud/StandInHud) behind Robolectric's Bluetooth shadows, so the app's
 * own GattConnection reaches it through the calls it makes on a phone: the HUD's address answers
 * connectGatt with a gatt that connects asynchronously and offers a fresh UART service on each
 * connection; the app's writes to the write characteristic go to the HUD; the HUD's sends arrive as
 * notifications of the notify characteristic on the main looper. Disconnects are reported once and
 * asynchronously, as on a phone. Shared by the tests and the start driver.
 */
public final class HudGattLink {
    public static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    public static final String NAME = "RENROVEL Drive 01";

    public final StandInHud hud;
    public final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;

    private HudGattLink(StandInHud hud) {
        this.hud = hud;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    /** Makes the HUD reachable at ADDRESS with the adapter on (a phone with Bluetooth LE). */
    public static HudGattLink install(StandInHud hud) {
        return new HudGattLink(hud);
    }

    /** The HUD advertises: running BLE scans and those started later find it. */
    public void advertise() {
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            ScanRecord record = (ScanRecord) parse.invoke(null, (Object) new byte[0]);
            ScanResult result = new ScanResult(device, record, -50, System.nanoTime());
            ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
            scanner.addScanResult(result);  // found by scans started from now on
            for (ScanCallback scan : scanner.getScanCallbacks()) scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The HUD drops the link (out of range, switched off). */
    public void drop() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(ADDRESS);
        }
    }

    private void attach(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service =
                new BluetoothGattService(GattConnection.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(GattConnection.writeCharUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GattConnection.notifyCharUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(GattConnection.descriptorUuid,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        notify.addDescriptor(cccd);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new Forwarder(shadow.getGattCallback(), newGatt, notify, cccd));
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    /** Sits between the gatt shadow and the app's callback; the HUD's side of the link. */
    private final class Forwarder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGatt gatt;
        private final BluetoothGattCharacteristic notify;
        private final BluetoothGattDescriptor cccd;
        private boolean disconnectPending;

        Forwarder(BluetoothGattCallback app, BluetoothGatt gatt, BluetoothGattCharacteristic notify,
                  BluetoothGattDescriptor cccd) {
            this.app = app;
            this.gatt = gatt;
            this.notify = notify;
            this.cccd = cccd;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                hud.disconnected();
                if (disconnectPending) return;
                disconnectPending = true;
                main.post(() -> {
                    disconnectPending = false;
                    app.onConnectionStateChange(g, status, newState);
                });
                return;
            }
            // notifications start off on every new connection
            cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && descriptor == cccd
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                hud.connected(value -> main.post(() -> {
                    notify.setValue(value);
                    app.onCharacteristicChanged(gatt, notify);
                }));
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (GattConnection.writeCharUuid.equals(characteristic.getUuid())) {
                hud.onWrite(characteristic.getValue().clone());
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }
    }
}
