/*
 * Carries a single string, baseColor, written with writeUTF as a two-byte length plus modified
 * UTF-8 bytes and read with readUTF. No format check is made, so any string up to 65535 encoded
 * bytes round-trips. A null stream keeps the current value and returns true.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudBaseColorCommandPacket extends BasePacket {

	private String baseColor = "#ff0000";

	public HudBaseColorCommandPacket() {
		super((byte) 120, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeUTF(baseColor);
	}

	public String getBaseColor() {
		return baseColor;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				baseColor = payloadIn.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setHudBaseColor(String baseColor) {
		this.baseColor = baseColor;
	}

	@Override
	public String toString() {
		return "HudBaseColorCommandPacket baseColor:" + baseColor;
	}

}
