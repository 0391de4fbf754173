/*
 * Requests diagnostic logs of one category, limited by a file count. The payload is the int count
 * followed by the category as a UTF string, in that order for both writing and reading. The
 * LOG_CATEGORY constants are the category values defined in this package. The crush category is
 * the default both here and in CrushLogDiagnosticEventPacket, but this packet writes the count
 * before the string, while that packet writes the string first.
 */
package com.cydevia.network.packet.diagnostic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.network.packets.ControlPacket;

public class CrushLogRequestDiagnosticPacket extends ControlPacket {
    public static final String LOG_CATEGORY_OBD = "LOG_CATEGORY_OBD";
    public static final String LOG_CATEGORY_CRUSH = "LOG_CATEGORY_CRUSH";
    public static final String LOG_CATEGORY_LIGHT = "LOG_CATEGORY_LIGHT";
    public static final String LOG_CATEGORY_BT = "LOG_CATEGORY_BT";
    public static final String LOG_CATEGORY_NETWORK = "LOG_CATEGORY_NETWORK";
    private int maxLastFilesCount = -1;
    private String logCategory = LOG_CATEGORY_CRUSH;

    public CrushLogRequestDiagnosticPacket() {
        super((byte) 1, (byte) 0);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeInt(maxLastFilesCount);
        out.writeUTF(logCategory);
    }

    public String getLogCategory() {
        return logCategory;
    }

    public int getMaxLastFilesCount() {
        return maxLastFilesCount;
    }

    /**
     * If the stream ends after the count but before the category, this returns false, but
     * maxLastFilesCount has already been replaced.
     */
    @Override
    public boolean parsePayload(DataInputStream in) {
        boolean success = false;
        try {
            maxLastFilesCount = in.readInt();
            logCategory = in.readUTF();
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    public void setLogCategory(String logCategory) {
        this.logCategory = logCategory;
    }

    public void setMaxLastFilesCount(int maxLastFilesCount) {
        this.maxLastFilesCount = maxLastFilesCount;
    }

    @Override
    public String toString() {
        return "CrushLogRequestDiagnosticPacket";
    }
}
