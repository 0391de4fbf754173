/*
 * Carries a cydeviaMode int as a 4-byte big-endian payload. -1 is the value before any set or parse,
 * and it is also the value after a failed read.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class UartConnectionEventPacket extends BasePacket
{
	/**
	 * Set to -1 on construction, so a packet that is built but never set sends -1.
	 */
	private int cydeviaMode = -1;

	// Constructor
	public UartConnectionEventPacket()
	{
		super((byte)1, (byte)1);
	}

	// Append Payload
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception
	{
		dos.writeInt(cydeviaMode);
	}

	public int getCydeviaMode()
	{
		return cydeviaMode;
	}

	// Parse Payload
	@Override
	public boolean parsePayload(DataInputStream dis)
	{
		try
		{
			// A null stream reads nothing and keeps the current mode.
			if(dis != null)
			{
				cydeviaMode = dis.readInt();
			}
		}
		catch(Exception e)
		{
			// A failed read resets the mode but still counts as parsed
			cydeviaMode = -1;
			e.printStackTrace();
		}

		// This is reached on every path, so a caller can tell a failed read only from the -1
		// value.
		return true;
	}

	public void setCydeviaMode(int _cydeviaMode)
	{
		cydeviaMode = _cydeviaMode;
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(getClass().getSimpleName());
		sb.append("["); sb.append("cydeviaMode : ");
		sb.append(cydeviaMode); sb.append("]");

		return sb.toString();
	}
}
