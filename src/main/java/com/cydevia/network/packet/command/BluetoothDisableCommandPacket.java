/*
 * Tells the HUD to leave Bluetooth before a firmware upload over Wi-Fi. No payload.
 */
package com.cydevia.network.packet.command;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BluetoothDisableCommandPacket extends BasePacket {

    public BluetoothDisableCommandPacket() {
        super((byte) 5, (byte) 5);
    }

    @Override
    public void appendPayload(DataOutputStream dataOutputStream) {
    }

    @Override
    public boolean parsePayload(DataInputStream dataInputStream) {
        return true;
    }
}
