/*
 * Reports that a push arrived. It carries an int push type and the app's package name as a UTF
 * string, in that order. The fields are public and are set directly, with no setters. pushType
 * defaults to -1 and appPackage to an empty string.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudPushReceivedEventPacket extends BasePacket {
    public int pushType = -1;
    public String appPackage = "";

    public HudPushReceivedEventPacket() {
        super((byte) 101, (byte) 0);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeInt(pushType);
        out.writeUTF(appPackage);
    }

    @Override
    public boolean parsePayload(DataInputStream in) {
        if (in != null) {
            try {
                pushType = in.readInt();
                appPackage = in.readUTF();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Puts each field on its own line inside the brackets.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName());
        builder.append("[");
        builder.append("push recived: ");
        builder.append(pushType);
        builder.append("\n");
        builder.append("app package: ");
        builder.append(appPackage);
        builder.append("\n");
        builder.append("]");
        return builder.toString();
    }

}
