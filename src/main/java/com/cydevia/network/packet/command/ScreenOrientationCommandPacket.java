/*
 * Sends an int orientation mode as a 4-byte payload. The field starts at
 * SCREEN_ORIENTATION_LANDSCAPE (0), and SCREEN_ORIENTATION_REVERSE_LANDSCAPE is 1. setMode and
 * parsePayload accept any int, so values other than the two constants also pass through.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class ScreenOrientationCommandPacket extends BasePacket {
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	public static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 1;
	
	private int mode = SCREEN_ORIENTATION_LANDSCAPE;

	public ScreenOrientationCommandPacket() {
		super((byte)0x16, (byte)0x00);
	}

	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(mode);
	}

	public final int getMode() {
		return mode;
	}

	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream keeps the current mode and returns true. A stream that ends early returns
		// false.
		if (inputStream != null) {
			try {
				mode = inputStream.readInt();
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Prints the raw number, not a constant name, so reverse landscape shows as "mode : 1".
	 */
	public String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append(getClass().getSimpleName());
		stringbuilder.append("[");
		stringbuilder.append("mode : ");
		stringbuilder.append(mode);
		stringbuilder.append("]");
		return stringbuilder.toString();
	}
}
