/*
 * Defines a control packet created with the byte pair 1 and 6 that has an empty payload.
 * appendPayload writes nothing, parsePayload reads nothing and always returns true, and toString
 * is not overridden.
 */
package com.cydevia.network.packet.diagnostic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.network.packets.ControlPacket;

public class CrushLogDeleteCacheFiles extends ControlPacket {

    public CrushLogDeleteCacheFiles() {
        super((byte) 1, (byte) 6);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {

    }

    @Override
    public boolean parsePayload(DataInputStream in) {
        return true;
    }
}
