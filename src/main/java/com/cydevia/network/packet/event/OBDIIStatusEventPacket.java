/*
 * Reports an OBD-II status code and an error code as two 4-byte big-endian ints, giving an 8-byte
 * payload. The status is meant to hold one of the constants below, while error has no named values
 * here.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class OBDIIStatusEventPacket extends BasePacket
{
	/**
	 * Zero is the default for an unset status field, so a fresh packet reads as UNKNOWN.
	 */
	public static final int UNKNOWN=0;
	public static final int OBDII_STATUS_DISCONNECTED=1;
	public static final int OBDII_STATUS_CONNECTED=2;
    public static final int OBDII_STATUS_UPDATE_FW=3;
    public static final int OBDII_STATUS_UPDATE_DB=4;
    public static final int OBDII_STATUS_UPDATE_FINISH=5;

	private int status;
    private int error;

	// Constructor
	public OBDIIStatusEventPacket()
	{
		super((byte)7,(byte)0x01);
	}

	// Append Payload
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception
	{
		dos.writeInt(status);
        dos.writeInt(error);
	}

	public int getError()
	{
	    return error;
	}

	public int getStatus()
	{
		return status;
	}

	// Parse Payload
	@Override
	public boolean parsePayload(DataInputStream dis)
	{
		try
		{
			if(dis!=null)
			{
				// The order matches appendPayload: status first, then error.
				status=dis.readInt();
                error=dis.readInt();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return false;
		}

		return true;
	}

	public void setError(int _error)
	{
	    error = _error;
	}

	/**
	 * No range check is made; any int, including values outside 0 to 5, is stored and sent as is.
	 */
	public void setStatus(int _status)
	{
		status = _status;
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append(getClass().getSimpleName());
		sb.append("["); sb.append("status : "); sb.append(status);
		sb.append(", error : ");
		sb.append(error); sb.append("]");

		return sb.toString();
	}
}
