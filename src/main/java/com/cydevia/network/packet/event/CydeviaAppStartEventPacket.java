/*
 * Carries a single start flag as a one-byte boolean payload, mirrored exactly by appendPayload and
 * parsePayload.
 */
package com.cydevia.network.packet.event;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CydeviaAppStartEventPacket extends BasePacket
{
	/**
	 * Defaults to false until it is set or parsed.
	 */
	private boolean isCydeviaAppStart;

	// Constructor
	public CydeviaAppStartEventPacket()
	{
		super((byte)3,(byte)1);
	}

	// Append Payload
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception
	{
		dos.writeBoolean(isCydeviaAppStart);
	}

	public final boolean isCydeviaAppStart()
	{
		return isCydeviaAppStart;
	}

	// Parse Payload
	@Override
	public boolean parsePayload(DataInputStream dis)
	{
		try
		{
			// A null stream is skipped and still counts as a successful parse.
			if(dis!=null)
			{
				isCydeviaAppStart=dis.readBoolean();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return false;
		}

		return true;
	}

	public final void setCydeviaAppStart(boolean isCydeviaAppStart)
	{
		this.isCydeviaAppStart=isCydeviaAppStart;
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append(getClass().getSimpleName());
		// The text holds only the class name and empty brackets; the flag itself must be read
		// through isCydeviaAppStart.
		sb.append("["); sb.append("]");

		return sb.toString();
	}
}
