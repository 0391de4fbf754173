/*
 * Sends one int timeout as a 4-byte payload, with a default of 10 when no setter or parse has run.
 * The code applies no unit or range, so zero and negative values are written as given.
 * parsePayload replaces the value on success and leaves it alone on failure.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class NotiTimeoutCommandPacket extends BasePacket {
	private int timeout = 10;

	public NotiTimeoutCommandPacket() {
		super((byte) 0x9, (byte) 0x1);
	}

	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(timeout);
	}

	public final int getTimeout() {
		return timeout;
	}

	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream changes nothing and still reports success.
		if (inputStream != null) {
			try {
				timeout = inputStream.readInt();
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getClass().getSimpleName());
		stringBuilder.append("[");
		stringBuilder.append("timeout : ");
		stringBuilder.append(timeout);
		stringBuilder.append("]");
		return stringBuilder.toString();
	}
}
