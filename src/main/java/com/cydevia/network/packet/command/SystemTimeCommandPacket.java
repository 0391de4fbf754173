/*
 * Sends a long time in milliseconds followed by a time zone ID string. The string is written with
 * writeUTF, so the payload is 8 bytes plus a 2-byte length plus the encoded ID. For the ID "UTC",
 * that is 8 + 2 + 3 = 13 bytes. timeInMillis starts at 0, so a caller has to set it before sending
 * a meaningful time.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.TimeZone;

import com.cydevia.network.packet.BasePacket;

public class SystemTimeCommandPacket extends BasePacket
{
	private long timeInMillis = 0L;
	/**
	 * Evaluated once per instance when the packet is constructed. A later change to the JVM
	 * default zone is not reflected in packets that already exist.
	 */
	private String timeZoneId = TimeZone.getDefault().getID();
	
	public SystemTimeCommandPacket() {
		super((byte)0x01, (byte)0x00);
	}

	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeLong(timeInMillis);
		outputStream.writeUTF(timeZoneId);
	}

	public final long getTimeInMillis() {
		return timeInMillis;
	}
	
	public final String getTimeZoneId() {
		return timeZoneId;
	}

	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream keeps the time and zone and returns true. If the stream ends inside the
		// string, timeInMillis is already replaced when false is returned.
		if (inputStream != null) {
			try {
				timeInMillis = inputStream.readLong();
				timeZoneId = inputStream.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public final void setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}
	
	/**
	 * A null ID makes appendPayload throw NullPointerException from writeUTF. The ID is not
	 * checked against the known time zones.
	 */
	public final void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("timeZoneId : ");
		builder.append(timeZoneId);
		builder.append(", timeInMillis : ");
		builder.append(timeInMillis);
		builder.append("]");
		return builder.toString();
	}
}
