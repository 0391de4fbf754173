/*
 * Tells the HUD that the app cancels the firmware update. No payload.
 */
package com.cydevia.network.packet.command;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SoftwareUpdateCancelCommandPacket extends BasePacket {

    public SoftwareUpdateCancelCommandPacket() {
        super((byte) 10, (byte) 3);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) {
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        return true;
    }
}
