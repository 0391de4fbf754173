/*
 * Carries one connection flag as a one-byte boolean payload. appendPayload writes it and
 * parsePayload reads it back from the same position.
 */
package com.cydevia.network.packet.event;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CydeviaAppConnectionEventPacket extends BasePacket
{
	/**
	 * Starts false, so a packet sent before setCydeviaAppConnected is called reports not connected.
	 */
	private boolean isCydeviaAppConnected=false;

	// Constructor
	public CydeviaAppConnectionEventPacket()
	{
		super((byte)3,(byte)2);
	}

	// Append Payload
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception
	{
		dos.writeBoolean(isCydeviaAppConnected);
	}

	public final boolean isCydeviaAppConnected()
	{
		return isCydeviaAppConnected;
	}

	// Parse Payload
	@Override
	public boolean parsePayload(DataInputStream dis)
	{
		try
		{
			// With a null stream nothing is read, the previous flag is kept, and the method still
			// returns true.
			if(dis!=null)
			{
				// 입력 스트림에서 연결 정보를 읽어들임
				isCydeviaAppConnected=dis.readBoolean();
			}
		}
		catch(Exception e)
		{
			// At end of stream readBoolean throws; the trace is printed and false tells the caller
			// that parsing failed, while the flag keeps its earlier value.
			e.printStackTrace();

			return false;
		}

		return true;
	}

	public final void setCydeviaAppConnected(boolean isCydeviaAppConnected)
	{
		this.isCydeviaAppConnected=isCydeviaAppConnected;
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append(getClass().getSimpleName());
		sb.append("["); sb.append("isCydeviaAppConnected : ");
		sb.append(isCydeviaAppConnected); sb.append("]");

		return sb.toString();
	}
}
