/*
 * Packet carrying one int colour value for the speed readout; appendPayload writes it as a 4-byte
 * int and parsePayload reads it back.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplaySpeedColorCommandPacket extends BasePacket {

	/**
	 * Holds 0 until setSpeedColor or parsePayload assigns it; any int is sent unchanged, with no
	 * range check.
	 */
	private int mSpeedColor;

	public DisplaySpeedColorCommandPacket() {
		super((byte) 9, (byte) 10);
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeInt(mSpeedColor);
	}

	public int getSpeedColor() {
		return mSpeedColor;
	}

	/**
	 * A null buffer leaves the colour unchanged and returns true. A buffer with fewer than four
	 * bytes returns false after printing the stack trace.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if (buffer != null) {
			try {
				mSpeedColor = buffer.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setSpeedColor(int speedColor) {
		mSpeedColor = speedColor;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName());
		sb.append("[");
		sb.append("speedColor : ");
		sb.append(mSpeedColor);
		sb.append("]");
		return sb.toString();
	}

}
