/*
 * Carries OBD-II connection state as a modified UTF-8 string followed by a boolean. appendPayload
 * and parsePayload must keep this order, because the reader has no field tags and relies on
 * position alone.
 */
package com.cydevia.network.packet.event;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class OBDConnectionEventPacket extends BasePacket
{
	private boolean isConnectedODBII;
	/**
	 * Stays null until it is set or parsed; appendPayload then fails, because writeUTF throws
	 * NullPointerException on null.
	 */
	private String supportedODBIIPackets;

	// Constructor
	public OBDConnectionEventPacket()
	{
		super((byte)100,(byte)0x00);
	}


	// Append Payload
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception
	{
		dos.writeUTF(supportedODBIIPackets);
		dos.writeBoolean(isConnectedODBII);
	}

	public final String getSupportedODBIIPackets()
	{
		return supportedODBIIPackets;
	}

	public final boolean isConnectedODBII()
	{
		return isConnectedODBII;
	}

	// Parse Payload
	@Override
	public boolean parsePayload(DataInputStream dis)
	{
		try
		{
			if(dis!=null)
			{
				// The string is read first, mirroring appendPayload. Swapping the two reads would
				// take the flag byte as part of the string's length prefix.
				supportedODBIIPackets=dis.readUTF();
				isConnectedODBII=dis.readBoolean();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return false;
		}

		return true;
	}

	public final void setConnectedODBII(boolean isConnectedODBII)
	{
		this.isConnectedODBII=isConnectedODBII;
	}

	public final void setSupportedODBIIPackets(String supportedODBIIPackets)
	{
		this.supportedODBIIPackets=supportedODBIIPackets;
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append(getClass().getSimpleName());
		sb.append("["); sb.append("obd connected: ");
		sb.append(isConnectedODBII);
		sb.append("\n"); sb.append("supported packets");
		sb.append(supportedODBIIPackets); sb.append("]");

		return sb.toString();
	}
}
