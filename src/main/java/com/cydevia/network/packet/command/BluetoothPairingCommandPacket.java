/*
 * Carries a pairing type, an address and a PIN. The payload is a 4-byte int followed by two
 * length-prefixed UTF strings, and parsePayload reads the same three values in the same order.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

import format.StringFieldFormatter;

public class BluetoothPairingCommandPacket extends BasePacket {
    private int type;
    private String address;
    /**
     * An empty PIN serializes as just its two zero length bytes.
     */
    private String pin = "";

    public BluetoothPairingCommandPacket() {
        super((byte) 5, (byte) 6);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeInt(this.type);
        dataOutputStream.writeUTF(this.address);
        dataOutputStream.writeUTF(this.pin);
    }

    public String getAddress() {
        return this.address;
    }

    public String getPin() {
        return this.pin;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        // A null stream returns true and changes nothing. A truncated stream returns false after a
        // caught exception, and any of type, address or pin read before the break keep their new
        // values.
        boolean retval = true;

        if (dataInputStream != null) {
            try {
                this.type = dataInputStream.readInt();
                this.address = dataInputStream.readUTF();
                this.pin = dataInputStream.readUTF();
            } catch (Exception e) {
                e.printStackTrace();
                retval = false;
            }
        }

        return retval;
    }

    public void setAddress(String _address) {
        this.address = _address;
    }

    public void setPin(String _pin) {
        this.pin = _pin;
    }

    public void setType(int _type) {
        this.type = _type;
    }

    public String toString() {
        return StringFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName()).append("[").append("type : ").append(this.type).append(", address : ").append(this.address).append(", pin : "), this.pin, "]");
    }
}
