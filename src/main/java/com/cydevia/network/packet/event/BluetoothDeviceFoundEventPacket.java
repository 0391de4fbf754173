/*
 * Announces one discovered sound device by its name, address and connected flag. Writing requires
 * soundDevice to be set. Parsing fills the existing DeviceInfo, or a new one if none is set,
 * through DeviceInfo.readFrom. On a read error it prints the stack trace and returns false, and a
 * null stream counts as success without reading.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class BluetoothDeviceFoundEventPacket
extends BasePacket {
    private DeviceInfo soundDevice = null;

    public BluetoothDeviceFoundEventPacket() {
        super((byte)2, (byte)3);
    }

    /**
     * Writes the same three fields in the same order as BluetoothConnectionEventPacket, but with
     * no state byte after them.
     */
    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeUTF(this.soundDevice.name);
        out.writeUTF(this.soundDevice.address);
        out.writeBoolean(this.soundDevice.connected);
    }

    public final DeviceInfo getSoundDevice() {
        return this.soundDevice;
    }

    @Override
    public boolean parsePayload(DataInputStream in) {
        if (in != null) {
            try {
                if (this.soundDevice == null) {
                    this.soundDevice = new DeviceInfo();
                }
                this.soundDevice.readFrom(in);
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public final void setSoundDevice(DeviceInfo soundDevice) {
        this.soundDevice = soundDevice;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[soundDevice : " + this.soundDevice.toString() + "]";
    }
}
