/*
 * Reports a change in the connection state of one sound device. The payload is the device's name,
 * address and connected flag, followed by one state byte. parsePayload reuses the existing
 * DeviceInfo if one is set, fills it through DeviceInfo.readFrom, and then maps the byte back to a
 * ConnectionState. A null stream counts as success, with nothing read.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class BluetoothConnectionEventPacket
extends BasePacket {
    private DeviceInfo soundDevice = null;
    private ConnectionState event = ConnectionState.UNKNOWN;

    public BluetoothConnectionEventPacket() {
        super((byte)2, (byte)2);
    }

    /**
     * soundDevice must be set before writing, because its fields are read directly.
     */
    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeUTF(this.soundDevice.name);
        out.writeUTF(this.soundDevice.address);
        out.writeBoolean(this.soundDevice.connected);
        out.writeByte(this.event.value);
    }

    public final ConnectionState getEvent() {
        return this.event;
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
                this.event = ConnectionState.convertFrom(in.readByte());
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public final void setEvent(ConnectionState event) {
        this.event = event;
    }

    public final void setSoundDevice(DeviceInfo soundDevice) {
        this.soundDevice = soundDevice;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[soundDevice : " + this.soundDevice.toString() + ", event : " + this.event + "]";
    }

    /**
     * Each constant's value equals its ordinal, and convertFrom depends on this by indexing
     * values() with the byte. Any added or reordered constant must keep the two in step.
     */
    public static enum ConnectionState {
        UNKNOWN(0),
        PAIRING_STARTED(1),
        PAIRING_ERROR(2),
        PAIRING_FINISHED(3),
        CONNECTING(4),
        CONNECTING_ERROR(5),
        CONNECTED(6),
        DISCONNECTING(7),
        DISCONNECTING_ERROR(8),
        DISCONNECTED(9);

        public final byte value;

        private ConnectionState(int value) {
            this.value = (byte)value;
        }

        /**
         * Any value at or beyond the number of constants maps to UNKNOWN. For example, byte 12
         * reads as UNKNOWN and byte 6 reads as CONNECTED.
         */
        public static ConnectionState convertFrom(byte value) {
            if (value >= ConnectionState.values().length) {
                return UNKNOWN;
            }
            return ConnectionState.values()[value];
        }
    }

}
