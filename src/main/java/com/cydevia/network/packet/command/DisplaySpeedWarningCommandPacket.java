/*
 * Packet carrying one int speed threshold, which appendPayload serialises as a 4-byte int and
 * parsePayload restores.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplaySpeedWarningCommandPacket extends BasePacket {

	/**
	 * Defaults to 0. Negative or very large values are neither rejected nor clamped here.
	 */
	private int mSpeedThreshold;

	public DisplaySpeedWarningCommandPacket() {
		super((byte) 0x09, (byte) 0x09);
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeInt(mSpeedThreshold);
	}

	public int getSpeedThreshold() {
		return mSpeedThreshold;
	}

	/**
	 * A null buffer keeps the threshold and returns true. A failed read prints the stack trace and
	 * returns false, leaving the threshold unchanged because it is the only field.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if (buffer != null) {
			try {
				mSpeedThreshold = buffer.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setSpeedThreshold(int speedThreshold) {
		mSpeedThreshold = speedThreshold;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName());
		sb.append("[");
		sb.append("speedThreshold : ");
		sb.append(mSpeedThreshold);
		sb.append("]");
		return sb.toString();
	}

}
