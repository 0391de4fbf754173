/*
 * Base of the internal turn-by-turn data packets: fixes the command byte and takes the packet type as param1.
 */
package packets;

import com.cydevia.network.packet.BasePacket;

public abstract class RouteStep extends BasePacket {
    public static final byte COMMAND = (byte) 20;

    public RouteStep(byte type) {
        super(COMMAND, type);
    }
}
