/*
 * Tells the HUD that the app ends the link. No payload.
 */
package com.cydevia.network.packet.command;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class HudDisconnectCommandPacket extends BasePacket {

    public HudDisconnectCommandPacket() {
        super((byte) 15, (byte) 2);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) {
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        return true;
    }
}
