/*
 * Carries etams as one 8-byte long, written with writeLong and read with readLong, so the full
 * 64-bit range round-trips. A null input stream counts as success and keeps the current value. A
 * stream shorter than eight bytes returns false.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudEtaPacket extends BasePacket {

	private long etams = 0;

	public HudEtaPacket() {
		super((byte) 114, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeLong(etams);
	}

	public long getEtams() {
		return etams;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				etams = payloadIn.readLong();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setEtams(long val) {
		etams = val;
	}

	@Override
	public String toString() {
		return "" + getClass().getSimpleName();
	}

}
