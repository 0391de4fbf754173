/*
 * Reports a Wi-Fi station status as an int code plus two modified UTF-8 strings, reason and
 * address. appendPayload and parsePayload both walk the fields in the order int, reason, address,
 * so any change to one must be mirrored in the other.
 */
package com.cydevia.network.packet.event;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class WifiSTAStatusEventPacket extends BasePacket
{
	/**
	 * Status codes for the status field; nothing in this class checks that status is one of them.
	 */
	public static final int UNKNOWN=0;
	public static final int WIFI_STA_CONNECTED=1;
	public static final int WIFI_STA_DISCONNECTED=2;
	public static final int WIFI_STA_REQUEST_ENABLE_HOTSPOT=3;
	public static final int WIFI_STA_SEARCH_ADDRESS_TIMEOUT=4;
	public static final int WIFI_STA_INVALID_NETWOWRK_INFO=5;
	public static final int WIFI_STA_EMPTY_NETWORK_INFO=6;

	private int status;
	/**
	 * reason and address start null. appendPayload throws NullPointerException from writeUTF
	 * unless both are set, though an empty string is allowed.
	 */
	private String reason;
	private String address;

	// Constructor
	public WifiSTAStatusEventPacket() {
		super((byte)6, (byte)0x00);
	}

	// Append Payload
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception
	{
		dos.writeInt(status);
		dos.writeUTF(reason);
		dos.writeUTF(address);
	}

	public String getAddress() {
		return address;
	}

	public String getReason() {
		return reason;
	}

	public int getStatus() {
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
				status=dis.readInt();
				reason=dis.readUTF();
				address=dis.readUTF();
			}
		}
		catch(Exception e)
		{
			// If the stream ends partway, the fields read before the failure keep their new values
			// while the later ones keep their old ones.
			e.printStackTrace();

			return false;
		}

		return true;
	}

	public void setAddress(String _address) {
		address = _address;
	}

	public void setReason(String _reason) {
		reason = _reason;
	}

	public void setStatus(int _status) {
		status = _status;
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append(getClass().getSimpleName());
		sb.append("["); sb.append("status : "); sb.append(status);
		sb.append(", reason : "); sb.append(reason);
		sb.append(", address : "); sb.append(address); sb.append("]");

		return sb.toString();
	}
}
