/*
 * Carries one daytime brightness level as a 4-byte big-endian int. No range is checked, so any int
 * set here is written as is.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

import format.IntFieldFormatter;

public class DayTimeBrightnessCommandPacket extends BasePacket {
    /**
     * The default of 128 goes on the wire as 00 00 00 80 when setBrightness is never called.
     */
    private int brightness = 128;

    public DayTimeBrightnessCommandPacket() {
        super((byte) 2, (byte) 2);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeInt(this.brightness);
    }

    public final int getBrightness() {
        return this.brightness;
    }

    public boolean parsePayload(DataInputStream dataInputStream) {
        // A null stream returns true. Fewer than four bytes make readInt throw, which is caught,
        // so false is returned and brightness is left as it was.
        boolean retval = true;

        if (dataInputStream != null) {
            try {
                this.brightness = dataInputStream.readInt();
            } catch (Exception e) {
                e.printStackTrace();
                retval = false;
            }
        }

        return retval;
    }

    public final void setBrightness(int _brightness) {
        this.brightness = _brightness;
    }

    public String toString() {
        return IntFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName()).append("[").append("brightness : "), this.brightness, "]");
    }
}
