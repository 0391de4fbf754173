/*
 * Sends three widget strings (left, center, right) and an int type. Each string goes out through
 * writeUTF as a two-byte length followed by modified UTF-8, so the payload length varies with the
 * names. parsePayload reads the four values back in the same order and replaces all of them. The
 * strings start empty rather than null because writeUTF throws NullPointerException on null, and a
 * string longer than 65535 encoded bytes makes it throw UTFDataFormatException.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudWidgetCommandPacket extends BasePacket
{
	private String leftWidget = "";
	private String centerWidget = "";
	private String rightWidget = "";
	private int type = 0;
	
	public HudWidgetCommandPacket() {
		super((byte)0x6f, (byte)0);
	}
	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		// If two of these writes were swapped, the receiver would not fail: it would quietly
		// exchange two widget names.
		outputStream.writeUTF(leftWidget);
		outputStream.writeUTF(centerWidget);
		outputStream.writeUTF(rightWidget);
		outputStream.writeInt(type);
	}

	public String getCenterWidget() {
		return centerWidget;
	}

	public String getLeftWidget() {
		return leftWidget;
	}

	public String getRightWidget() {
		return rightWidget;
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		if (inputStream != null) {
			try {
				leftWidget = inputStream.readUTF();
				centerWidget = inputStream.readUTF();
				rightWidget = inputStream.readUTF();
				type = inputStream.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setCenterWidget(String centerWidget) {
		this.centerWidget = centerWidget;
	}

	public void setLeftWidget(String leftWidget) {
		this.leftWidget = leftWidget;
	}

	public void setRightWidget(String rightWidget) {
		this.rightWidget = rightWidget;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() 
	{
		// Joins the fields with colons; widgets "a", "b", "c" and type 2 print as
		// "HudWidgetCommandPacket : a:b:c:2".
		StringBuilder builder = new StringBuilder();
		builder.append("HudWidgetCommandPacket : ");
		builder.append(leftWidget);
		builder.append(":");
		builder.append(centerWidget);
		builder.append(":");
		builder.append(rightWidget);
		builder.append(":");
		builder.append(type);
		return builder.toString();
	}
}
