/*
 * Packet carrying one boolean full-screen flag. Its first constructor byte is 0x08, unlike the
 * 0x09 used by the display packets, and the flag is written and read as a single byte.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class FullScreenCommandPacket extends BasePacket {
	
	private boolean isFullScreen;
	
	/**
	 * The explicit false matches the field's default, so an untouched packet sends false.
	 */
	public FullScreenCommandPacket() {
		super((byte) 0x08, (byte) 0x01);
		isFullScreen = false;
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeBoolean(isFullScreen);
	}
	
	public final boolean isFullScreen() {
		return isFullScreen;
	}
	
	/**
	 * A null buffer keeps the flag and returns true. If readBoolean fails, the stack trace is
	 * printed and false is returned.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if(buffer != null) {
			try {
				isFullScreen = buffer.readBoolean();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setFullScreen(boolean isFullscreen) {
		this.isFullScreen = isFullscreen;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("isFullScreen : ");
		builder.append(isFullScreen);
		builder.append("]");
		return builder.toString();

	}
}
