/*
 * Carries one on/off flag for scanning. The payload is exactly one byte, 1 for true and 0 for
 * false, and on reading any nonzero byte counts as true.
 */
package com.cydevia.network.packet.command;

import text.BoolFieldFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class BluetoothScanCommandPacket extends BasePacket {
    private boolean enable = false;

    public BluetoothScanCommandPacket() {
        super((byte) 5, (byte) 3);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeBoolean(this.enable);
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public boolean parsePayload(DataInputStream dataInputStream) {
        // An empty stream makes readBoolean throw EOFException, which is caught, so false is
        // returned and enable keeps its old value. A null stream returns true.
        boolean retval = true;

        if (dataInputStream != null) {
            try {
                this.enable = dataInputStream.readBoolean();
            } catch (Exception e) {
                e.printStackTrace();
                retval = false;
            }
        }

        return retval;
    }

    public final void setEnable(boolean _enable) {
        this.enable = _enable;
    }

    public String toString() {
        return BoolFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName()).append("[").append("enable : "), this.enable, "]");
    }
}
