/*
 * Carries an OBD-II version string, encoded with writeUTF and read back with readUTF.
 */
package com.cydevia.network.packet.event;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class OBDIIVersionEventPacket extends BasePacket
{
	/**
	 * Null until setVersion is called or a parse succeeds.
	 */
	private String version;
	
	// Constructor
	public OBDIIVersionEventPacket()
	{
		super((byte)7,(byte)0x02);
	}
	
	// Append Payload
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception
	{
		// Needs version set first, because writeUTF throws NullPointerException on null.
		dos.writeUTF(version);
	}
	
	public String getVersion()
	{
		return version;
	}
	
	// Parse Payload
	@Override
	public boolean parsePayload(DataInputStream dis)
	{
		try
		{
			// A null stream leaves version untouched and returns true.
			if(dis!=null)
			{
				version=dis.readUTF();
			}
		}
		catch(Exception e)
		{
			// Truncated input raises an exception, which is printed here and reported as false.
			e.printStackTrace();
			 
			return false;
		}
		
		return true;
	}
	
	public void setVersion(String _version)
	{
		version=_version;
	}
	
	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();
		
		sb.append(getClass().getSimpleName());
		sb.append("["); sb.append("version : ");
		sb.append(version); sb.append("]");
		 
		return sb.toString();
	}
}
