/*
 * Carries a minimum brightness int and a show-setting flag in a 5-byte payload (a 4-byte int and a
 * 1-byte boolean), written and read in that order. MinBrightnessCommandPacket and
 * SoftMinBrightnessCommandPacket have the same fields and layout. Among these three classes, only
 * the second constructor byte differs: 0x06 here, 0x04 and 0x07 there.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class CydeviaCastMinBrightnessCommandPacket extends BasePacket {
	/**
	 * Has no initializer, so it is 0 until setBrightness or parsePayload assigns it.
	 */
	private int minBrightness;
	private boolean isShowSetting = false;
	public CydeviaCastMinBrightnessCommandPacket() {
		super((byte)0x02, (byte)0x06);
	}

	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(minBrightness);
		outputStream.writeBoolean(isShowSetting);
	}

	public final int getBrightness() {
		return minBrightness;
	}

	public boolean isShowSetting() {
		return isShowSetting;
	}

	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		if (inputStream != null) {
			try {
				minBrightness = inputStream.readInt();
				// readBoolean returns true for any nonzero byte, so a received 0x02 parses as
				// true. writeBoolean always emits 0 or 1.
				isShowSetting = inputStream.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setBrightness(int minBrightness) {
		this.minBrightness = minBrightness;
	}

	public void setShowSetting(boolean isShowSetting) {
		this.isShowSetting = isShowSetting;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("min brightness : ");
		builder.append(minBrightness);
		builder.append(", isShowSetting : ");
		builder.append(isShowSetting);
		builder.append("]");
		return builder.toString();
	}
}
