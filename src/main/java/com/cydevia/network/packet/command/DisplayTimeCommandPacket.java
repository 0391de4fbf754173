/*
 * Packet carrying one on/off boolean for the time display, which appendPayload writes as a single
 * byte and parsePayload reads.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplayTimeCommandPacket extends BasePacket {

	/**
	 * Starts false, unlike DisplaySpeedCommandPacket's flag, so call setEnable(true) before
	 * sending if the packet should carry true.
	 */
	private boolean isEnable;
	
	public DisplayTimeCommandPacket() {
		super((byte) 0x09, (byte) 0x04);
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeBoolean(isEnable);
	}

	public final boolean isEnable() {
		return isEnable;
	}

	/**
	 * A null buffer returns true with the flag unchanged. A read failure prints the trace and
	 * returns false.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if(buffer != null) {
			try {
				isEnable = buffer.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setEnable(boolean enable) {
		this.isEnable = enable;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("isEnable : ");
		builder.append(isEnable);
		builder.append("]");
		return builder.toString();
	}
}
