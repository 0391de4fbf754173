/*
 * Returns the value of one system property as a single UTF string, which defaults to an empty
 * string. Parsing with a null stream returns true and leaves the value unchanged. A read error
 * prints the stack trace and returns false.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudSystemPropertyResponseEventPacket extends BasePacket {
    private String propValue = "";

    public HudSystemPropertyResponseEventPacket() {
        super((byte) 104, (byte) 0);
    }

    /**
     * writeUTF limits the encoded string to 65535 bytes, so a longer value makes this throw.
     */
    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeUTF(propValue);
    }

    public String getPropValue() {
        return propValue;
    }

    @Override
    public boolean parsePayload(DataInputStream in) {
        if (in != null) {
            try {
                propValue = in.readUTF();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void setPropValue(String propValue) {
        this.propValue = propValue;
    }

    @Override
    public String toString() {
        return "HudSystemPropertyResponseEventPacket";
    }
}
