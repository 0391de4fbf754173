/*
 * Tells the HUD to clear its notification settings before the app sends them again. No payload.
 */
package com.cydevia.network.packet.command;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class DisplayNotificationInitSettingCommandPacket extends BasePacket {

    public DisplayNotificationInitSettingCommandPacket() {
        super((byte) 9, (byte) 6);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) {
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        return true;
    }
}
