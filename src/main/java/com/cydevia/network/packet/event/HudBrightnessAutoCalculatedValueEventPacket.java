/*
 * Sends one automatically calculated brightness value as a single int, which defaults to 50 until
 * it is set or parsed. With a null stream the value is left as it is and parsing still returns
 * true. A read error prints the stack trace and returns false.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudBrightnessAutoCalculatedValueEventPacket extends BasePacket {
    private int calculatedValue = 50;

    public HudBrightnessAutoCalculatedValueEventPacket() {
        super((byte) 30, (byte) 0);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeInt(calculatedValue);
    }

    public int getCalculatedValue() {
        return calculatedValue;
    }

    @Override
    public boolean parsePayload(DataInputStream in) {
        if (in != null) {
            try {
                calculatedValue = in.readInt();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void setCalculatedValue(int calculatedValue) {
        this.calculatedValue = calculatedValue;
    }
}
