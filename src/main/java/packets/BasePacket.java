/*
 * Base of the internal OBD-II packets: fixes the command byte and takes the packet type as param1.
 */
package packets;

public abstract class BasePacket extends com.cydevia.network.packet.BasePacket {
    public static final byte COMMAND = (byte) 17;

    public BasePacket(byte type) {
        super(COMMAND, type);
    }
}
