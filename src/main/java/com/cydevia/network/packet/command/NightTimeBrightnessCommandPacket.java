/*
 * Sends one int brightness as a 4-byte payload, defaulting to 128 rather than 0. A packet sent
 * without setBrightness therefore carries 128. parsePayload overwrites that value only when a
 * non-null stream supplies four bytes.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class NightTimeBrightnessCommandPacket extends BasePacket {
	/**
	 * 128 is written as bytes 00 00 00 80, because writeInt is big-endian.
	 */
	private int brightness = 128;

	public NightTimeBrightnessCommandPacket() {
		super((byte) 0x02, (byte) 0x03);
	}

	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(brightness);
	}

	public final int getBrightness() {
		return brightness;
	}

	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream keeps the default or the last value set, and still returns true.
		if (inputStream != null) {
			try {
				brightness = inputStream.readInt();
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append(getClass().getSimpleName());
		stringbuilder.append("[");
		stringbuilder.append("brightness : ");
		stringbuilder.append(brightness);
		stringbuilder.append("]");
		return stringbuilder.toString();
	}
}
