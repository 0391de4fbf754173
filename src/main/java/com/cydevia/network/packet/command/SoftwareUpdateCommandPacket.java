/*
 * Carries an 8-byte long size and a 4-byte int type, a 12-byte payload in that order. type
 * defaults to UPDATE_HUD (0), and UPDATE_OBDII (1) is the other named value. setType and
 * parsePayload do not check the value. size starts at 0 until setSize or parsePayload assigns it.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class SoftwareUpdateCommandPacket extends BasePacket
{
	public static final int UPDATE_HUD = 0;
	public static final int UPDATE_OBDII = 1;
	
	private long size;
	private int type = UPDATE_HUD;
	
	public SoftwareUpdateCommandPacket() {
		super((byte)0x0a, (byte)0x01);
	}

	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		// The long must come first because parsePayload reads readLong before readInt. Reversing
		// either side would misread both values.
		outputStream.writeLong(size);
		outputStream.writeInt(type);
	}

	public final long getSize() {
		return size;
	};
	
	public int getType() {
		return type;
	};
	
	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream leaves size and type as they are and returns true.
		if (inputStream != null) {
			try {
				size = inputStream.readLong();
				type = inputStream.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	};
	
	public final void setSize(long size) {
		this.size = size;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("size : ");
		builder.append(size);
		builder.append(", type : ");
		builder.append(type);
		builder.append("]");
		return builder.toString();
	}
}
