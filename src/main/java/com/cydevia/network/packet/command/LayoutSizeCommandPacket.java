/*
 * Carries one float layout size as a 4-byte payload. The constructor calls setLayoutSize(0.0f),
 * which stores the same value the field would have had by default. parsePayload replaces it, and
 * appendPayload writes it back unchanged.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class LayoutSizeCommandPacket extends BasePacket {
	private float layoutSize;

	public LayoutSizeCommandPacket() {
		super((byte) 0xe, (byte) 0);
		setLayoutSize(0.0f);
	}

	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeFloat(layoutSize);
	}

	public float getLayoutSize() {
		return layoutSize;
	}

	public boolean parsePayload(DataInputStream inputStream) {
		// When the stream is null, the size set by the constructor or setter stays in place and
		// the method still returns true.
		if (inputStream != null) {
			try {
				layoutSize = inputStream.readFloat();
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setLayoutSize(float layoutSize) {
		this.layoutSize = layoutSize;
	}

	public String toString() {
		// A size of 1.5 prints as "LayoutSizeCommandPacket[layoutSize : 1.5]".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getClass().getSimpleName());
		stringBuilder.append("[");
		stringBuilder.append("layoutSize : ");
		stringBuilder.append(layoutSize);
		stringBuilder.append("]");
		return stringBuilder.toString();
	}
}
