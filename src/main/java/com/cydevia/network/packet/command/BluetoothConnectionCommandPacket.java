/*
 * Carries a device address string and a connect flag. The payload is the address from writeUTF, a
 * 2-byte length followed by modified UTF-8 bytes, and then one boolean byte.
 */
package com.cydevia.network.packet.command;

import text.BoolFieldFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class BluetoothConnectionCommandPacket extends BasePacket {
    /**
     * With these defaults, serializing before any setter gives a 3-byte payload: 00 00 for the
     * empty address and 00 for false.
     */
    private boolean isConnectionRequired = false;
    private String address = "";

    public BluetoothConnectionCommandPacket() {
        super((byte) 5, (byte) 4);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeUTF(this.address);
        dataOutputStream.writeBoolean(this.isConnectionRequired);
    }

    public final String getAddress() {
        return this.address;
    }

    public final boolean isConnectionRequired() {
        return this.isConnectionRequired;
    }

    public boolean parsePayload(DataInputStream dataInputStream) {
        // A null stream returns true with both fields untouched. If the stream ends after the
        // address, the exception is caught and false is returned, but the address has already been
        // replaced.
        boolean retval = true;

        if (dataInputStream != null) {
            try {
                this.address = dataInputStream.readUTF();
                this.isConnectionRequired = dataInputStream.readBoolean();
            } catch (Exception e) {
                e.printStackTrace();
                retval = false;
            }
        }

        return retval;
    }

    public final void setAddress(String _address) {
        this.address = _address;
    }

    public final void setConnectionRequired(boolean _isConnectionRequired) {
        this.isConnectionRequired = _isConnectionRequired;
    }

    public String toString() {
        return BoolFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName()).append("[").append("address : ").append(this.address).append(", isConnectionRequired : "), this.isConnectionRequired, "]");
    }
}
