/*
 * Defines a control packet created with the byte pair 1 and 5 that has an empty payload.
 * appendPayload writes nothing, and parsePayload reads nothing and always returns true.
 */
package com.cydevia.network.packet.diagnostic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.network.packets.ControlPacket;

public class RemainDiagnosticRequestPacket extends ControlPacket {

    public RemainDiagnosticRequestPacket() {
        super((byte) 1, (byte) 5);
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
        return "RemainDiagnosticRequestPacket";
    }
}
