/*
 * Carries a minimum brightness int and a show-setting boolean as a 5-byte payload: four bytes for
 * the int, then one for the flag. appendPayload and parsePayload use the same order. Its layout
 * matches the other two min-brightness packets, and only its second constructor byte (0x04) sets
 * it apart.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class MinBrightnessCommandPacket extends BasePacket {
	private int minBrightness;
	/**
	 * Defaults to false, so a packet sent without setShowSetting carries a zero byte for the flag.
	 */
	private boolean isShowSetting = false;
	public MinBrightnessCommandPacket() {
		super((byte) 0x02, (byte) 0x04);
	}

	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(minBrightness);
		outputStream.writeBoolean(isShowSetting);
	}

	public final int getBrightness() {
		return minBrightness;
	}
	
	public boolean isShowSetting()
	{
		return isShowSetting;
	}

	public boolean parsePayload(DataInputStream inputStream) {
		// If only four bytes remain, minBrightness is updated and readBoolean then throws
		// EOFException. The method returns false, and isShowSetting keeps its previous value.
		if (inputStream != null) {
			try {
				minBrightness = inputStream.readInt();
				isShowSetting = inputStream.readBoolean();
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setBrightness(int brightness) {
		minBrightness = brightness;
	}

	public void setShowSetting(boolean isShowSetting) {
		this.isShowSetting = isShowSetting;
	}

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
