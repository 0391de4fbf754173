/*
 * Carries a soft minimum brightness int and a show-setting flag as a 5-byte payload, written and
 * read in that order. Its layout matches MinBrightnessCommandPacket and the other min-brightness
 * packet. Its second constructor byte, 0x07, is the only difference between them in these classes.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class SoftMinBrightnessCommandPacket extends BasePacket 
{
	/**
	 * Has no initializer, so it reads 0 until it is set or parsed.
	 */
	private int minBrightness;
	private boolean isShowSetting = false;
	
	public SoftMinBrightnessCommandPacket() {
		super((byte)0x02, (byte)0x07);
	}
	
	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(minBrightness);
		outputStream.writeBoolean(isShowSetting);
	}
	
	public final int getBrightness() {
		return minBrightness;
	};
	
	public boolean isShowSetting() {
		return isShowSetting;
	}
	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		if (inputStream != null) {
			// Reading stops at the first failure, so an early end after the int leaves a new
			// brightness beside the old flag, and the method returns false.
			try {
				minBrightness = inputStream.readInt();
				isShowSetting = inputStream.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	};
	
	public final void setBrightness(int brightness) {
		minBrightness = brightness;
	}
	
	public void setShowSetting(boolean isShowSetting) {
		this.isShowSetting = isShowSetting;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("soft min brightness : ");
		builder.append(minBrightness);
		builder.append(", isShowSetting : ");
		builder.append(isShowSetting);
		builder.append("]");
		return builder.toString();
	}
}
