/*
 * Reports a pairing request for one device: its address as a UTF string and an int pairing type,
 * written and read in that order. The two constants give the type values defined here: PIN is 0
 * and passkey is 1. address starts as null and type starts as 0. address must therefore be set
 * before appendPayload, because writeUTF cannot encode null. A failed parse prints the stack trace
 * and returns false.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class BluetoothPairingEventPacket
extends BasePacket {
    public static final int PAIRING_VARIANT_PIN = 0;
    public static final int PAIRING_VARIANT_PASSKEY = 1;
    private String address;
    private int type;

    public BluetoothPairingEventPacket() {
        super((byte)2, (byte)5);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeUTF(this.address);
        out.writeInt(this.type);
    }

    public String getAddress() {
        return this.address;
    }

    public int getType() {
        return this.type;
    }

    /**
     * If the stream ends before the type, address has already been replaced when false is
     * returned.
     */
    @Override
    public boolean parsePayload(DataInputStream in) {
        if (in != null) {
            try {
                this.address = in.readUTF();
                this.type = in.readInt();
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName());
        builder.append("[");
        builder.append("address : ");
        builder.append(this.address);
        builder.append(", type : ");
        builder.append(this.type);
        builder.append("]");
        return builder.toString();
    }
}
