/*
 * Reports the adapter status as a single byte that maps to BluetoothStatus, with UNKNOWN as the
 * default. Writing sends the constant's value, and parsing converts the byte back through
 * convertFrom. On a read error it prints the stack trace and returns false, and with a null stream
 * it returns true without reading.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class BluetoothStatusEventPacket
extends BasePacket {
    private BluetoothStatus status = BluetoothStatus.UNKNOWN;

    public BluetoothStatusEventPacket() {
        super((byte)2, (byte)1);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeByte(this.status.value);
    }

    public final BluetoothStatus getStatus() {
        return this.status;
    }

    @Override
    public boolean parsePayload(DataInputStream in) {
        if (in != null) {
            try {
                this.status = BluetoothStatus.convertFrom(in.readByte());
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public final void setStatus(BluetoothStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[status : " + this.status + "]";
    }

    /**
     * Each constant's value equals its ordinal, and convertFrom indexes values() with it, so the
     * order of declaration is part of the wire format.
     */
    public static enum BluetoothStatus {
        UNKNOWN(0),
        BLUETOOTH_OFF(1),
        BLUETOOTH_ERROR(2),
        BLUETOOTH_ON(3),
        DISCOVERY_STARTED(4),
        DISCOVERY_ERROR(5),
        DISCOVERY_FINISHED(6);

        public final byte value;

        private BluetoothStatus(int value) {
            this.value = (byte)value;
        }

        /**
         * A byte of 7 or more maps to UNKNOWN. Byte 3 maps to BLUETOOTH_ON.
         */
        public static BluetoothStatus convertFrom(byte value) {
            if (value >= BluetoothStatus.values().length) {
                return UNKNOWN;
            }
            return BluetoothStatus.values()[value];
        }
    }

}
