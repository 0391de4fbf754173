/*
 * Fixes BasePacket's first argument at 5; subclasses supply subtype and command.
 */
package app.network.packets;

import com.cydevia.network.packet.BasePacket;

public abstract class ControlPacket extends BasePacket {
    public ControlPacket(byte subType, byte cmd) {
        super((byte) 5, subType, cmd);
    }}
