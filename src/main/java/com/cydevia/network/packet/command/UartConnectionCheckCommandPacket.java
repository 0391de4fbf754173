/*
 * Asks the HUD to start the UART session; the HUD answers with a UartConnectionEventPacket. No payload.
 */
package com.cydevia.network.packet.command;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class UartConnectionCheckCommandPacket extends BasePacket {

    public UartConnectionCheckCommandPacket() {
        super((byte) 15, (byte) 1);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) {
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        return true;
    }
}
