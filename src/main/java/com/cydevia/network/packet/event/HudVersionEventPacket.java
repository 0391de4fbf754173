/*
 * Carries a HUD version string as the whole payload. It is written with DataOutputStream.writeUTF
 * and read back with readUTF, so both ends use modified UTF-8 with a 2-byte length prefix.
 */
package com.cydevia.network.packet.event;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class HudVersionEventPacket extends BasePacket
{
	private String hudVersion;

	// Constructor
	public HudVersionEventPacket()
	{
		super((byte)5, (byte)0);
	}

	// Append Payload
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception
	{
		// writeUTF throws NullPointerException if hudVersion was never set. It also fails for a
		// string that encodes to more than 65535 bytes.
		dos.writeUTF(hudVersion);
	}

	public final String getHudVersion()
	{
		return hudVersion;
	}

	// Parse Payload
	@Override
	public boolean parsePayload(DataInputStream dis)
	{
		try
		{
			// A null stream leaves hudVersion unchanged and still reports success.
			if(dis!=null)
			{
				hudVersion=dis.readUTF();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return false;
		}

		return true;
	}

	public final void setHudVersion(String hudVersion)
	{
		this.hudVersion=hudVersion;
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append(getClass().getSimpleName());
		sb.append("["); sb.append("hudVersion : ");
		sb.append(hudVersion); sb.append("]");

		return sb.toString();
	}
}
