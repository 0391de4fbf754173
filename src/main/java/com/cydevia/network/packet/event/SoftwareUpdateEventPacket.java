/*
 * Sent by the HUD when it is ready to take the firmware file. No payload.
 */
package com.cydevia.network.packet.event;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SoftwareUpdateEventPacket extends BasePacket {

    public SoftwareUpdateEventPacket() {
        super((byte) 10, (byte) 2);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) {
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        return true;
    }
}
