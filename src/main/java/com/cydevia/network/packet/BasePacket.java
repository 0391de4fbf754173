/*
 * Defines the frame every packet shares: a raw STX, then the command, param1 and param2 bytes,
 * then the subclass payload, then a raw ETX. Subclasses write their fields in appendPayload, and
 * parsePayload must read the same fields in the same order and widths. hexDump is a separate
 * logging helper for raw byte arrays.
 */
package com.cydevia.network.packet;

import android.util.Log;

import app.network.EscapingOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class BasePacket {
    public static final byte STX = (byte) 2;
    public static final byte ETX = (byte) 3;
    public static final byte ESCAPE = (byte) 125;
    public final byte command;
    public final byte param1;
    public final byte param2;

    public abstract void appendPayload(DataOutputStream dataOutputStream) throws Exception;

    public static void hexDump(String tag, String label, byte[] packet) {
        Log.d(tag, label + " Dump start");

        // Each log line covers eight bytes: a four-digit hex offset, the hex cells, then a text
        // column. For example, 10 bytes give lines at 0000 and 0008, and the second line is padded
        // with six blank hex cells and dots.
        for (int offset = 0; offset < packet.length; offset += 8) {
            String offsetStr = String.format("%04X", offset) + " ";

            StringBuilder hexStr = new StringBuilder();
            StringBuilder ascStr = new StringBuilder("   ");

            for (int i = 0; i < 8; i++) {
                if (offset + i < packet.length) {
                    byte c = packet[offset + i];
                    hexStr.append(String.format("%02X", c) + " ");

                    // Control bytes print as dots so the text column stays on one log line.
                    if (Character.isISOControl((char) c)) {
                        ascStr.append(".");
                    } else {
                        ascStr.append((char) c);
                    }
                } else {
                    hexStr.append("   ");
                    ascStr.append(".");
                }
            }

            Log.d(tag, offsetStr + hexStr + ascStr);
        }

        Log.d(tag, label + " Dump end");
    }

    /**
     * param2 defaults to 0 for packets that only need two header bytes.
     */
    public BasePacket(byte command, byte param1) {
        this(command, param1, (byte) 0);
    }

    public BasePacket(byte command, byte param1, byte param2) {
        this.command = command;
        this.param1 = param1;
        this.param2 = param2;
    }

    public void serialize(EscapingOutputStream eso) throws Exception {
        DataOutputStream dos;

        // Frame markers are written unescaped around the packet body
        eso.writeRaw(STX);

        // Header and payload bytes go through eso's normal write path, unlike the markers written
        // with writeRaw.
        dos = new DataOutputStream(eso);

        dos.writeByte(command);
        dos.writeByte(param1);
        dos.writeByte(param2);

        appendPayload(dos);

        // The body is pushed into eso before the closing marker, so ETX always follows the last
        // payload byte.
        dos.flush();

        eso.writeRaw(ETX);
    }

    public final byte getCommand() {
        return command;
    }

    public final String getPacketName() {
        return getClass().getSimpleName();
    }

    public final byte getParam1() {
        return param1;
    }

    public final byte getParam2() {
        return param2;
    }

    public abstract boolean parsePayload(DataInputStream dataInputStream);
}
