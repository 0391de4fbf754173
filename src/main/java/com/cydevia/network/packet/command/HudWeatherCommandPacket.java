/*
 * Carries an int id, a float amount and an int unit type as a fixed 12-byte payload (4 + 4 + 4) on
 * top of BasePacket. appendPayload writes the fields in the same order that parsePayload reads
 * them. Nothing on the wire marks which value is which, so the two methods must always keep the
 * same order.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudWeatherCommandPacket extends BasePacket {
	private int id = 0;
	private float units = 0f;
	private int unitType = 0;

	public HudWeatherCommandPacket() {
		super((byte) 0x66, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeInt(id);
		outputStream.writeFloat(units);
		outputStream.writeInt(unitType);
	}

	public int getId() {
		return id;
	}

	public int getUnitType() {
		return unitType;
	}

	public float getUnits() {
		return units;
	}

	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream skips reading and still returns true, with the fields left as they were.
		// If the stream ends after id, id is already overwritten when false is returned.
		if (inputStream != null)
			try {
				id = inputStream.readInt();
				units = inputStream.readFloat();
				unitType = inputStream.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		return true;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public void setUnits(float units) {
		this.units = units;
	}

	@Override
	public String toString() {
		return "HudWeatherCommandPacket";
	}
}
