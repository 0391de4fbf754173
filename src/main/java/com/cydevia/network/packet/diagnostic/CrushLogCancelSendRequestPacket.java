/*
 * Defines a control packet created with the byte pair 1 and 3 that carries no payload.
 * appendPayload writes no bytes, and parsePayload reads none and always returns true.
 */
package com.cydevia.network.packet.diagnostic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.network.packets.ControlPacket;

public class CrushLogCancelSendRequestPacket extends ControlPacket {

    public CrushLogCancelSendRequestPacket() {
        super((byte) 1, (byte) 3);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {

    }

    @Override
    public boolean parsePayload(DataInputStream in) {
        return true;
    }

    @Override
    public String toString() {
        return "CrushLogCancelSendRequestPacket";
    }
}
