/*
 * Packet toggling whether speed information is shown, carried as a single boolean byte that
 * appendPayload writes and parsePayload reads.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplaySpeedCommandPacket extends BasePacket {
	
	// 속도 정보 표시 유무
	private boolean isSpeedInformationVisible;
	
	/**
	 * Defaults to true, so a packet sent without calling setSpeedInformationVisible carries true,
	 * unlike the time and full-screen packets whose flags start false.
	 */
	public DisplaySpeedCommandPacket() {
		super((byte) 0x09, (byte) 0x03);
		isSpeedInformationVisible = true;
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeBoolean(isSpeedInformationVisible);
	}
	
	public final boolean isSpeedInformationVisible() {
		return isSpeedInformationVisible;
	}
	
	/**
	 * When the buffer is null it returns true without reading and keeps the current flag. It
	 * returns false only when readBoolean throws, for example at end of stream.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if(buffer != null) {
			try {
				isSpeedInformationVisible = buffer.readBoolean();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setSpeedInformationVisible(boolean isSpeedInformationVisible) {
		this.isSpeedInformationVisible = isSpeedInformationVisible;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("isSpeedInformationVisible : ");
		builder.append(isSpeedInformationVisible);
		builder.append("]");
		return builder.toString();

	}
}
