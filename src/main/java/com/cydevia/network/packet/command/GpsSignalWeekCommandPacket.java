/*
 * Packet carrying one boolean GPS signal flag, with first constructor byte 0x0B. appendPayload
 * writes it as one byte and parsePayload reads it back.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class GpsSignalWeekCommandPacket extends BasePacket {

	/**
	 * Starts false until setGpsSignalWeek or parsePayload assigns it.
	 */
	private boolean mIsGpsSignalWeek;
	
	public GpsSignalWeekCommandPacket() {
		super((byte) 0x0B, (byte) 0x01); 
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeBoolean(mIsGpsSignalWeek);
	}
	
	public boolean getGpsSignalWeek() {
		return mIsGpsSignalWeek;
	}
	
	/**
	 * With a null buffer the flag stays as it was and true is returned. A failed read prints the
	 * stack trace and returns false.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if(buffer != null) {
			try {
				mIsGpsSignalWeek = buffer.readBoolean();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setGpsSignalWeek(boolean isGpsSignalWeek) {
		mIsGpsSignalWeek = isGpsSignalWeek;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("gpsSignalWeek : ");
		builder.append(mIsGpsSignalWeek);
		builder.append("]");
		return builder.toString();
	}
}
