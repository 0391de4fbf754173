/*
 * Packet selecting a display theme by int code, written as a 4-byte int and read back by
 * parsePayload.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class DisplayThemeCommandPacket extends BasePacket {

	/**
	 * Theme codes run from 0 to 4. The field's default of 0 equals HUD_THEME_AMBER, so a packet
	 * whose theme is never set sends that code.
	 */
	public static final int HUD_THEME_AMBER = 0;
	public static final int HUD_THEME_CYAN = 1;
	public static final int HUD_THEME_PINK = 2;
	public static final int HUD_THEME_YELLOW = 3;
	public static final int HUD_THEME_GREEN = 4;

	private int theme;

	public DisplayThemeCommandPacket() {
		super((byte) 0x09, (byte) 0x0B);
	}

	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeInt(theme);
	}

	public int getTheme() {
		return theme;
	}

	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if (buffer != null) {
			try {
				theme = buffer.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * No check ties theme to the constants above. For example, setTheme(7) is stored and sent as
	 * 7, and parsePayload likewise keeps any int it reads.
	 */
	public void setTheme(int theme) {
		this.theme = theme;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName());
		sb.append("[");
		sb.append("theme : ");
		sb.append(theme);
		sb.append("]");
		return sb.toString();
	}

}
