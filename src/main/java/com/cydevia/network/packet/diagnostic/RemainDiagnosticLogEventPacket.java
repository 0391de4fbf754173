/*
 * Reports which kinds of diagnostic log are still pending, as a bit mask sent as one int: bit 0
 * for crush logs, bit 1 for OBD logs and bit 2 for light sensor logs. The set methods only OR bits
 * in, and nothing in this class clears them. For example, calling setCrushLogRemained and then
 * setLightSensorLogRemained gives 0x0005. parsePayload replaces the whole mask.
 */
package com.cydevia.network.packet.diagnostic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.network.packets.ControlPacket;

public class RemainDiagnosticLogEventPacket extends ControlPacket {
    private int remainedLogs = 0x0000;

    public RemainDiagnosticLogEventPacket() {
        super((byte) 1, (byte) 4);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeInt(remainedLogs);
    }

    public boolean isCrushLogRemained() {
        return (remainedLogs & 0x0001) != 0;
    }

    public boolean isLightSensorLogRemained() {
        return (remainedLogs & 0x0004) != 0;
    }

    public boolean isOBDLogRemained() {
        return (remainedLogs & 0x0002) != 0;
    }

    @Override
    public boolean parsePayload(DataInputStream in) {
        boolean success = false;
        try {
            remainedLogs = in.readInt();
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    public void setCrushLogRemained() {
        remainedLogs = remainedLogs | 0x0001;
    }

    public void setLightSensorLogRemained() {
        remainedLogs = remainedLogs | 0x0004;
    }

    public void setOBDLogRemained() {
        remainedLogs = remainedLogs | 0x0002;
    }

    @Override
    public String toString() {
        return "RemainDiagnosticLogEventPacket";
    }
}
