/*
 * Carries one flag for the display backlight as a single boolean byte.
 */
package com.cydevia.network.packet.command;

import text.BoolFieldFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplayBrightnessCommandPacket extends BasePacket {
    /**
     * The default is true, so an unset packet sends 01, unlike the other flag packets here, which
     * start false.
     */
    private boolean isBacklightEnabled = true;

    public DisplayBrightnessCommandPacket() {
        super((byte) 9, (byte) 2);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeBoolean(this.isBacklightEnabled);
    }

    public final boolean isBacklightEnabled() {
        return this.isBacklightEnabled;
    }

    public boolean parsePayload(DataInputStream dataInputStream) {
        // A null stream returns true with the flag unchanged. An empty stream is caught as an
        // exception, so false is returned and isBacklightEnabled keeps its prior value.
        boolean retval = true;

        if (dataInputStream != null) {
            try {
                this.isBacklightEnabled = dataInputStream.readBoolean();
            } catch (Exception e) {
                e.printStackTrace();
                retval = false;
            }
        }

        return retval;
    }

    public final void setBacklightEnabled(boolean _isBacklightEnabled) {
        this.isBacklightEnabled = _isBacklightEnabled;
    }

    public String toString() {
        return BoolFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName()).append("[").append("isBacklightEnabled : "), this.isBacklightEnabled, "]");
    }
}
