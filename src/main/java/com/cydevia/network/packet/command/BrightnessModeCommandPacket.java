/*
 * Carries one flag choosing automatic brightness. The payload is a single boolean byte, and
 * because isAutoMode starts false, an unset packet sends 00.
 */
package com.cydevia.network.packet.command;

import text.BoolFieldFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class BrightnessModeCommandPacket extends BasePacket {
    private boolean isAutoMode = false;

    public BrightnessModeCommandPacket() {
        super((byte) 2, (byte) 1);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeBoolean(this.isAutoMode);
    }

    public final boolean isAutoMode() {
        return this.isAutoMode;
    }

    public boolean parsePayload(DataInputStream dataInputStream) {
        // A null stream returns true with the flag unchanged. A missing byte is caught as an
        // exception, so false is returned and the previous isAutoMode stays.
        boolean retval = true;

        if (dataInputStream != null) {
            try {
                this.isAutoMode = dataInputStream.readBoolean();
            } catch (Exception e) {
                e.printStackTrace();
                retval = false;
            }
        }

        return retval;
    }

    public final void setAutoMode(boolean _isAutoMode) {
        this.isAutoMode = _isAutoMode;
    }

    public String toString() {
        return BoolFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName()).append("[").append("isAutoMode : "), this.isAutoMode, "]");
    }
}
