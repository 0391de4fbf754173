/*
 * Holds one device's name, address and connection flag, filled from a stream by readFrom.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;

public class DeviceInfo
{
	public String name="";
	public String address="";
	public boolean connected=false;

	/**
	 * Reads name, address and flag in that order. Exceptions propagate to the caller, and a
	 * failure midway leaves the earlier fields updated.
	 */
	public void readFrom(DataInputStream dis) throws Exception
	{
		name=dis.readUTF();
		address=dis.readUTF();
		connected=dis.readBoolean();
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append(DeviceInfo.class.getSimpleName());
		sb.append("["); sb.append("name : ");
		sb.append(name); sb.append(", address : ");
		sb.append(address); sb.append(", isConnected : ");
		sb.append(connected); sb.append("]");

		return sb.toString();
	}
}
