/*
 * Sends one int volume as a 4-byte payload, starting at 0. No range is enforced, so any int set
 * through setVolume or received through parsePayload is kept as is. A failed read returns false
 * and leaves the volume unchanged, because there is only one field.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class SoundVolumeCommandPacket extends BasePacket {
	private int volume = 0;

	public SoundVolumeCommandPacket() {
		super((byte) 0x04, (byte) 0x00);
	}

	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(volume);
	}

	public final int getVolume() {
		return volume;
	}

	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream returns true without touching the volume.
		if (inputStream != null) {
			try {
				volume = inputStream.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void setVolume(int volume) {
		this.volume = volume;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("volume : ");
		builder.append(volume);
		builder.append("]");
		return builder.toString();
	}
}
