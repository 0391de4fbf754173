/*
 * Carries type as one 4-byte int, set through setType and read back with readInt, with no range
 * check in either direction. A null input stream is reported as success and leaves type unchanged.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudNavigationUIStateCommandPacket extends BasePacket {
	private int type = 0;

	public HudNavigationUIStateCommandPacket() {
		super((byte) 101, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeInt(type);
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				type = payloadIn.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setType(int state) {
		this.type = state;
	}

	@Override
	public String toString() {
		return "HudNavigationUIStateCommandPacket";
	}

}
