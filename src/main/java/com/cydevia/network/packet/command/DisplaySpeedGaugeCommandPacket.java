/*
 * Packet carrying one boolean, stored as isSpeedGauge, which appendPayload writes as a single byte
 * and parsePayload reads back.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplaySpeedGaugeCommandPacket extends BasePacket {
	
	// 속도 정보 표시 유무
	private boolean isSpeedGauge;
	
	/**
	 * Starts as true, so an untouched packet sends true.
	 */
	public DisplaySpeedGaugeCommandPacket() {
		super((byte) 0x09, (byte) 0x0C);
		isSpeedGauge = true;
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeBoolean(isSpeedGauge);
	}
	
	/**
	 * This getter and setSpeedInformationVisible below both work on isSpeedGauge, which toString
	 * labels under that name.
	 */
	public final boolean isSpeedInformationVisible() {
		return isSpeedGauge;
	}
	
	/**
	 * With a null buffer the flag is kept and true is returned. On a read failure the stack trace
	 * is printed and false is returned.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if(buffer != null) {
			try {
				isSpeedGauge = buffer.readBoolean();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setSpeedInformationVisible(boolean isSpeedInformationVisible) {
		this.isSpeedGauge = isSpeedInformationVisible;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("isSpeedGauge : ");
		builder.append(isSpeedGauge);
		builder.append("]");
		return builder.toString();

	}
}
