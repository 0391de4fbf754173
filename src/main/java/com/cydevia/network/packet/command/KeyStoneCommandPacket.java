/*
 * Holds one float and moves it as a 4-byte IEEE 754 payload. parsePayload overwrites it from the
 * stream and appendPayload writes it back, so a parsed packet re-serializes to the same four
 * bytes. The final getter and setter stop subclasses from changing how the value is read or
 * stored.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class KeyStoneCommandPacket extends BasePacket {
	private float keyStone = 0.0f;

	public KeyStoneCommandPacket() {
		super((byte) 0x03, (byte) 0x00);
	}

	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeFloat(keyStone);
	}

	public final float getKeyStone() {
		return keyStone;
	}

	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream keeps the last value set and still reports success.
		if (inputStream != null) {
			try {
				keyStone = inputStream.readFloat();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setKeyStone(float keyStone) {
		this.keyStone = keyStone;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("keyStone : ");
		builder.append(keyStone);
		builder.append("]");
		return builder.toString();
	}
}
