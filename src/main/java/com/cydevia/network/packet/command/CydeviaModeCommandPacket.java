/*
 * Sends one int mode, taken from the nine constants, as a 4-byte payload. Neither setMode nor
 * parsePayload checks the value against those constants, so any int passes through unchanged.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class CydeviaModeCommandPacket extends BasePacket {
	/**
	 * Values 0 to 3 are the ANDROID_ modes and 4 to 8 the IOS_ modes. The field's default of 0
	 * equals ANDROID_HUD_MODE.
	 */
	public static final int ANDROID_HUD_MODE = 0;
	public static final int ANDROID_KIVICCAST_MODE = 1;
	public static final int ANDROID_KIVICCAST_STA_MODE = 2;
	public static final int ANDROID_MIRACAST_MODE = 3;
	public static final int IOS_HUD_MODE = 4;
	public static final int IOS_KIVICCAST_MODE = 5;
	public static final int IOS_KIVICCAST_STA_MODE = 6;
	public static final int IOS_AIRPLAY_MODE = 7;
	public static final int IOS_AIRPLAY_STA_MODE = 8;
	private int mode = 0;

	public CydeviaModeCommandPacket() {
		super((byte)0x07, (byte) 0x00);
	}

	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(mode);
	}

	public final int getMode() {
		return mode;
	}

	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		if (inputStream != null) {
			try {
				mode = inputStream.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("mode : ");
		// Only modes 3, 7 and 1 get a text label. Any other value, including the default 0, prints
		// as "SimpleName[mode : ]" with nothing after the colon.
		if(mode == ANDROID_MIRACAST_MODE)
		{
			builder.append("android(miracast)");
		}
		else if(mode == IOS_AIRPLAY_MODE)
		{
			builder.append("ios");
		}
		else if(mode == ANDROID_KIVICCAST_MODE) 
		{
			builder.append("android(kiviccast)");
		}
		builder.append("]");
		return builder.toString();
	}
}
