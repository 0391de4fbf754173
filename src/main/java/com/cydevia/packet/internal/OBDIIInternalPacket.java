/*
 * Carries a connect flag, an int type and a device name as one packet payload. appendPayload and
 * parsePayload use the same fixed order: one byte for the flag, a four-byte big-endian int, then
 * the name as a two-byte length followed by modified UTF-8 bytes.
 */
package com.cydevia.packet.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import packets.BasePacket;

public class OBDIIInternalPacket extends BasePacket {

    private boolean isConnect;
    private int obdType;
    private String obdDeviceName;

    public OBDIIInternalPacket() {
        super((byte) 1);
    }

    @Override
    public void appendPayload(DataOutputStream dos) throws Exception {

        dos.writeBoolean(isConnect);

        dos.writeInt(obdType);

        // writeUTF throws on a null name, so setObdDeviceName must be called before sending. For
        // the name "OBD" the payload is 1 + 4 + (2 + 3) = 10 bytes.
        dos.writeUTF(obdDeviceName);

    }

    public boolean getConnect() {
        return isConnect;
    }

    public String getObdDeviceName() {
        return obdDeviceName;
    }

    public int getObdType() {
        return obdType;
    }

    @Override
    public boolean parsePayload(DataInputStream dis) {
        if (dis != null) {

            // Any read failure, such as EOFException on a short stream, returns false. Fields read
            // before the failure keep their new values.
            try {
                isConnect = dis.readBoolean();
                obdType = dis.readInt();
                obdDeviceName = dis.readUTF();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // A null stream skips every read and still returns true, so all fields keep their previous
        // values.
        return true;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setObdDeviceName(String obdDeviceName) {
        this.obdDeviceName = obdDeviceName;
    }

    public void setObdType(int obdType) {
        this.obdType = obdType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("[");
        sb.append("obdConnect : ");
        sb.append(isConnect);
        sb.append(", obdType : ");
        sb.append(obdType);
        sb.append(", obdDeviceName : ");
        sb.append(obdDeviceName);
        sb.append("]");
        return sb.toString();
    }

}
