/*
 * Sends one boolean, whether speed emulation is on, as a 1-byte payload. The flag defaults to
 * false. appendPayload writes 0 or 1, and parsePayload treats any nonzero byte as true. The final
 * accessors stop subclasses from changing how the flag is stored.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class SpeedDemoCommandPacket extends BasePacket {
	private boolean isSpeedEmulating = false;

	public SpeedDemoCommandPacket() {
		super((byte) 0x08, (byte) 0x02);
	}

	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeBoolean(isSpeedEmulating);
	}

	public final boolean isSpeedEmulating() {
		return isSpeedEmulating;
	}

	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream keeps the current flag and still reports success.
		if (inputStream != null) {
			try {
				isSpeedEmulating = inputStream.readBoolean();
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setSpeedEmulating(boolean isSpeedEmulating) {
		this.isSpeedEmulating = isSpeedEmulating;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getClass().getSimpleName());
		stringBuilder.append("[");
		stringBuilder.append("isSpeedEmulating : ");
		stringBuilder.append(isSpeedEmulating);
		stringBuilder.append("]");
		return stringBuilder.toString();
	}
}
