/*
 * Carries the Bluetooth-enabled flag and a list of sound devices. The payload is a boolean, a
 * device count, and then the name, address and connected flag for each device. Before sending, the
 * list can be built with add, addFirst, remove or setDeviceList. On each parse the list is rebuilt
 * from scratch, so it holds only what the last payload carried. getDeviceList and setDeviceList
 * share the list reference, so changes the caller makes show up in the next write.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.cydevia.network.packet.BasePacket;

public class BluetoothDeviceListEventPacket
extends BasePacket {
    private boolean isBluetoothEnabled = false;
    private List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

    public BluetoothDeviceListEventPacket() {
        super((byte)2, (byte)4);
    }

    public final void add(DeviceInfo deviceInfo) {
        if (this.deviceList == null) {
            this.deviceList = new ArrayList<DeviceInfo>();
        }
        this.deviceList.add(deviceInfo);
    }

    /**
     * Inserts at index 0 so this device is written first. If the list is null, a new list holding
     * only this device is created.
     */
    public final void addFirst(DeviceInfo deviceInfo) {
        if (this.deviceList == null) {
            this.deviceList = new ArrayList<DeviceInfo>();
            this.deviceList.add(deviceInfo);
        } else {
            this.deviceList.add(0, deviceInfo);
        }
    }

    /**
     * A null list and an empty list are both sent as count 0, so the reader cannot tell them apart
     * and always ends up with an empty list.
     */
    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeBoolean(this.isBluetoothEnabled);
        if (this.deviceList == null || this.deviceList.isEmpty()) {
            out.writeInt(0);
        } else {
            out.writeInt(this.deviceList.size());
            for (DeviceInfo deviceInfo : this.deviceList) {
                out.writeUTF(deviceInfo.name);
                out.writeUTF(deviceInfo.address);
                out.writeBoolean(deviceInfo.connected);
            }
        }
    }

    public final List<DeviceInfo> getDeviceList() {
        return this.deviceList;
    }

    public final boolean isBluetoothEnabled() {
        return this.isBluetoothEnabled;
    }

    /**
     * The list is cleared before reading so that devices from an earlier parse are dropped. On
     * failure it is cleared again, so a partly read payload leaves no devices, though
     * isBluetoothEnabled may already hold the new value.
     */
    @Override
    public boolean parsePayload(DataInputStream in) {
        if (in != null) {
            if (this.deviceList == null) {
                this.deviceList = new ArrayList<DeviceInfo>();
            } else {
                this.deviceList.clear();
            }
            try {
                this.isBluetoothEnabled = in.readBoolean();
                int size = in.readInt();
                for (int i = 0; i < size; ++i) {
                    DeviceInfo pairedDevice = new DeviceInfo();
                    pairedDevice.readFrom(in);
                    this.deviceList.add(pairedDevice);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                this.deviceList.clear();
                return false;
            }
        }
        return true;
    }

    /**
     * Removes only the first element equal to the given one, and does nothing when the list is
     * null.
     */
    public final void remove(DeviceInfo deviceInfo) {
        if (this.deviceList != null) {
            this.deviceList.remove(deviceInfo);
        }
    }

    public final void setBluetoothEnabled(boolean isBluetoothEnabled) {
        this.isBluetoothEnabled = isBluetoothEnabled;
    }

    public final void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName());
        builder.append("[");
        builder.append("isBluetoothEnabled : ");
        builder.append(this.isBluetoothEnabled);
        builder.append(", soundDevice[");
        if (this.deviceList != null) {
            for (DeviceInfo deviceInfo : this.deviceList) {
                builder.append(deviceInfo.name);
                builder.append(", ");
            }
        }
        builder.append("] ");
        builder.append("]");
        return builder.toString();
    }
}
