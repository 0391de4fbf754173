/*
 * Sends one int brightness as a 4-byte payload. It shares the first constructor byte 0x02 with the
 * other brightness packets, and its second byte 0x05 is the only difference between them in these
 * classes. No range check is applied, so negative or very large ints are written as given.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class ManualBrightnessCommandPacket extends BasePacket {
	/**
	 * Starts at 0 because it has no initializer.
	 */
	private int manualBrightness;

	public ManualBrightnessCommandPacket() {
		super((byte) 0x02, (byte) 0x05);
	}

	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(manualBrightness);
	}

	public final int getBrightness() {
		return manualBrightness;
	}

	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream leaves the brightness unchanged and returns true. A stream with fewer than
		// four bytes left returns false.
		if (inputStream != null) {
			try {
				manualBrightness = inputStream.readInt();
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setBrightness(int brightness) {
		manualBrightness = brightness;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("maual brightness : ");
		builder.append(manualBrightness);
		builder.append("]");
		return builder.toString();
	}
}
