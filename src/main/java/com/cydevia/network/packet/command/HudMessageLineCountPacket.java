/*
 * Carries messageLineCount as one 4-byte int, and any value, including zero or negative, passes
 * through unchanged. A null stream keeps the current count and returns true. A stream with fewer
 * than four bytes returns false after printing the stack trace.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudMessageLineCountPacket extends BasePacket {

	private int messageLineCount = 0;

	public HudMessageLineCountPacket() {
		super((byte) 116, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeInt(messageLineCount);
	}

	public int getMessageLineCount() {
		return messageLineCount;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				messageLineCount = payloadIn.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setMessageLineCount(int val) {
		messageLineCount = val;
	}

	@Override
	public String toString() {
		return "" + getClass().getSimpleName();
	}

}
