/*
 * Carries Wi-Fi station settings, two strings and a security int, as one packet. appendPayload
 * writes ssid and password with writeUTF, then the int, and parsePayload reads them back in that
 * order.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class WifiSTAModeCommandPacket extends BasePacket {
	
	private String ssid;
	private String password;
	private int security;

	public WifiSTAModeCommandPacket() {
		super((byte) 16, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream dos) throws Exception {
		// ssid and password have no default, so both must be set before sending; writeUTF throws
		// NullPointerException on null.
		dos.writeUTF(ssid);
		dos.writeUTF(password);
		dos.writeInt(security);
	}

	public String getPassword() {
		return password;
	}

	public int getSecurity() {
		return security;
	}

	public String getSsid() {
		return ssid;
	}

	/**
	 * A null stream returns true with fields untouched. A short or failed read prints the trace
	 * and returns false, possibly after updating the earlier fields.
	 */
	@Override
	public boolean parsePayload(DataInputStream dis) {
		if (dis != null) {
			try {
				ssid = dis.readUTF();
				password = dis.readUTF();
				security = dis.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");

        builder.append("ssid : ");
        builder.append(ssid);
		builder.append(", ");
		
		builder.append("password : ");
        builder.append(password);
		builder.append(", ");
		
		builder.append("security : ");
        builder.append(security);
		builder.append("]");
		return builder.toString();
	}

}
