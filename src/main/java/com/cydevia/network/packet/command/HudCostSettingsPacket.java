/*
 * Sends two 4-byte floats and then a writeUTF string, and parsePayload reads them back in that
 * same order. With the default currency "USD", the body is 4 + 4 + 2 + 3 = 13 bytes.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudCostSettingsPacket extends BasePacket {

	private float fuelConsumptionPer100Km = 0.0f;
	private float fuelCostPerLiter = 0.0f;
	private String currency = "USD";

	public HudCostSettingsPacket() {
		super((byte) 121, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeFloat(fuelConsumptionPer100Km);
		payloadOut.writeFloat(fuelCostPerLiter);
		payloadOut.writeUTF(currency);
	}

	public String getCurrency() {
		return currency;
	}

	public float getFuelConsumptionPer100KM() {
		return fuelConsumptionPer100Km;
	}

	public float getFuelCostPerLiter() {
		return fuelCostPerLiter;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		// A null stream counts as success and changes no fields. If reading fails partway, fields
		// read before the failure keep their new values, later ones keep their old values, and
		// false is returned.
		if (payloadIn != null) {
			try {
				fuelConsumptionPer100Km = payloadIn.readFloat();
				fuelCostPerLiter = payloadIn.readFloat();
				currency = payloadIn.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setFuelConsumptionPer100KM(float consumption) {
		fuelConsumptionPer100Km = consumption;
	}

	public void setFuelCostPerLiter(float cost) {
		fuelCostPerLiter = cost;
	}

	@Override
	public String toString() {
		return "" + getClass().getSimpleName();
	}

}
