/*
 * Packet carrying one int type code for speed display units, written as a 4-byte big-endian int
 * and read back the same way.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplaySpeedUintsCommandPacket extends BasePacket {
	
	// 속도 정보 표시 단위
	private int mType = 0;
	
	/**
	 * mType keeps its initializer 0 until setType or parsePayload changes it; no code here limits
	 * which ints are valid.
	 */
	public DisplaySpeedUintsCommandPacket() {
		super((byte) 0x09, (byte) 0x05);
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeInt(mType);
	}
	
	public final int getType() {
		return mType;
	}
	
	/**
	 * A null buffer returns true and leaves mType alone. Fewer than four bytes make readInt throw,
	 * and false is returned.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if(buffer != null) {
			try {
				mType = buffer.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setType(int type) {
		mType = type;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("type : ");
		builder.append(mType);
		builder.append("]");
		return builder.toString();

	}
}
