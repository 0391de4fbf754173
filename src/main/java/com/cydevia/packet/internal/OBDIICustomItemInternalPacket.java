/*
 * Carries two ints, ObdPosition and ObdItemIndex, as a packet payload. appendPayload writes them
 * as two big-endian four-byte ints, eight bytes in all, and parsePayload reads them back in the
 * same order, so the two methods must always change together.
 */
package com.cydevia.packet.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import packets.BasePacket;

public class OBDIICustomItemInternalPacket extends BasePacket {

    private int ObdPosition;
    private int ObdItemIndex;

    public OBDIICustomItemInternalPacket() {
        // Gives the superclass the byte 2, where OBDIIInternalPacket in this package passes 1.
        super((byte) 2);
    }

    @Override
    public void appendPayload(DataOutputStream dos) throws Exception {

        dos.writeInt(ObdPosition);

        dos.writeInt(ObdItemIndex);

    }

    public int getObdItemIndex() {
        return ObdItemIndex;
    }

    public int getObdPosition() {
        return ObdPosition;
    }

    @Override
    public boolean parsePayload(DataInputStream dis) {
        if (dis != null) {

            try {
                // If the stream ends early, readInt throws EOFException, which is caught below.
                // ObdPosition may then already hold its new value while ObdItemIndex keeps its old
                // one.
                ObdPosition = dis.readInt();
                ObdItemIndex = dis.readInt();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void setObdItemIndex(int obdItemIndex) {
        ObdItemIndex = obdItemIndex;
    }

    public void setObdPosition(int obdPosition) {
        ObdPosition = obdPosition;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("[");
        sb.append("ObdPosition : ");
        sb.append(ObdPosition);
        sb.append(", ObdItemIndex : ");
        sb.append(ObdItemIndex);
        sb.append("]");
        return sb.toString();
    }

}
