/*
 * Describes a requested simulated crash: a delay in seconds, default 5, and whether the crash
 * should happen on the main thread, default true. The payload is the int followed by one boolean
 * byte, written and read in that order. The setter for the thread flag is named
 * shouldCrushInMainThread rather than following the get/set pattern.
 */
package com.cydevia.network.packet.diagnostic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.network.packets.ControlPacket;

public class SimulateCrushDiagnosticPacket extends ControlPacket {
    private int secondsBeforeDeviceCrush = 5;
    private boolean inMainThread = true;

    public SimulateCrushDiagnosticPacket() {
        super((byte) 1, (byte) 2);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeInt(secondsBeforeDeviceCrush);
        out.writeBoolean(inMainThread);
    }

    public int getSecondsBeforeDeviceCrush() {
        return secondsBeforeDeviceCrush;
    }

    public boolean isInMainThread() {
        return inMainThread;
    }

    /**
     * If the stream ends after the int, this returns false with the delay already replaced and the
     * thread flag unchanged.
     */
    @Override
    public boolean parsePayload(DataInputStream in) {
        boolean success = false;
        try {
            secondsBeforeDeviceCrush = in.readInt();
            inMainThread = in.readBoolean();
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    public void setSecondsBeforeDeviceCrush(int secondsBeforeDeviceCrush) {
        this.secondsBeforeDeviceCrush = secondsBeforeDeviceCrush;
    }

    public void shouldCrushInMainThread(boolean inMainThread) {
        this.inMainThread = inMainThread;
    }

    @Override
    public String toString() {
        return "SimulateCrushDiagnosticPacket";
    }
}
