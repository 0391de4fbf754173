/*
 * Carries type as one 4-byte int, which starts at 0 because the field has no initializer.
 * parsePayload leaves type untouched and returns true for a null stream. For type 3, toString
 * yields HudResetCommandPacket[type : 3].
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudResetCommandPacket extends BasePacket {
	private int type;

	public HudResetCommandPacket() {
		super((byte) 13, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream dataOut) throws Exception {
		dataOut.writeInt(type);
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean parsePayload(DataInputStream dataIn) {
		if (dataIn != null) {
			try {
				type = dataIn.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(this.getClass().getSimpleName());
		stringBuilder.append("[");
		stringBuilder.append("type : ").append(type).append("]");
		return stringBuilder.toString();
	}
}
