/*
 * Answers each UART event of the HUD so that it keeps the session alive. No payload.
 */
package com.cydevia.network.packet.command;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class KeepAliveCommandPacket extends BasePacket {

    public KeepAliveCommandPacket() {
        super((byte) 15, (byte) 0);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) {
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        return true;
    }
}
