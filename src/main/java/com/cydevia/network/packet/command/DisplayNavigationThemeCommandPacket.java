/*
 * Carries a navigation theme as a 4-byte int payload. The constants name the values 0 and 1, and
 * the default field value of 0 matches HUD_NAVIGATION_THEME_NORMAL.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

import format.IntFieldFormatter;

public class DisplayNavigationThemeCommandPacket extends BasePacket {
	public static final int HUD_NAVIGATION_THEME_NORMAL = 0;
	public static final int HUD_NAVIGATION_THEME_CAR = 1;
	
	private int theme;
	
	public DisplayNavigationThemeCommandPacket() {
		super((byte)9, (byte)13);
	}
	
	@Override
	public void appendPayload(DataOutputStream _dos) throws Exception {
		_dos.writeInt(theme);
	}

	@Override
	public boolean parsePayload(DataInputStream _dis) {
		// A null stream returns true. A short stream returns false, and theme keeps its old value.
		boolean retval = true;
		if(_dis != null) {
			try {
				theme = _dis.readInt();
			}
			catch (Exception e) {
				e.printStackTrace();
				retval = false;
			}
		}
		return retval;
	}
	
	@Override
	public String toString() {
		return IntFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName())
				.append("[")
				.append("theme : "), theme,
				"]");
	}

	public int getTheme() {
		return theme;
	}

	/**
	 * Any int is accepted, not only the two constants, and it is written unchanged.
	 */
	public void setTheme(int theme) {
		this.theme = theme;
	}
}
