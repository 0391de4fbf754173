/*
 * Packet carrying one boolean flag for AM/PM time display, written as one byte and read back by
 * parsePayload.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplayTimeAmPmCommandPacket extends BasePacket {

	/**
	 * Nothing assigns this in the constructor, so it starts false and a packet sent without
	 * setAmPmEnable carries false.
	 */
	private boolean isAmPm;
	
	public DisplayTimeAmPmCommandPacket() {
		super((byte) 0x09, (byte) 0x0E);
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeBoolean(isAmPm);
	}

	public final boolean isAmPmEnable() {
		return isAmPm;
	}

	/**
	 * A null buffer keeps the flag and returns true. A missing byte makes readBoolean throw,
	 * giving false.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if(buffer != null) {
			try {
				isAmPm = buffer.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setAmPmEnable(boolean amPmEnable) {
		isAmPm = amPmEnable;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("isAmPm : ");
		builder.append(isAmPm);
		builder.append("]");
		return builder.toString();
	}
}
