/*
 * Carries one enable flag for notifications as a single boolean byte: 1 for true, 0 for false, and
 * any nonzero byte reads as true.
 */
package com.cydevia.network.packet.command;

import text.BoolFieldFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplayNotificationCommandPacket extends BasePacket {
    /**
     * With no initializer this starts false, so an unset packet sends 00.
     */
    private boolean enable;

    public DisplayNotificationCommandPacket() {
        super((byte) 9, (byte) 7);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeBoolean(enable);
    }

    public final boolean isEnable() {
        return enable;
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        // A null stream returns true with enable unchanged. A missing byte is caught as an
        // exception, so false is returned and the prior value stays.
        boolean retval = true;
        if (dataInputStream != null) {
            try {
                enable = dataInputStream.readBoolean();
            } catch (Exception e) {
                e.printStackTrace();
                retval = false;
            }
        }
        return retval;
    }

    public final void setEnable(boolean _enable) {
        enable = _enable;
    }

    @Override
    public String toString() {
        return BoolFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName()).append("[").append("enable : "), enable, "]");
    }
}
