/*
 * Carries traveledDistance and fullDistance as two 4-byte IEEE 754 floats in that order, 8 bytes
 * in all, and reads them back the same way. No relation between the two values is checked.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudTraveledDistancePacket extends BasePacket {

	private float traveledDistance = 0;
	private float fullDistance = 0;

	public HudTraveledDistancePacket() {
		super((byte) 115, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeFloat(traveledDistance);
		payloadOut.writeFloat(fullDistance);
	}

	public float getFullDistance() {
		return fullDistance;
	}

	public float getTraveledDistance() {
		return traveledDistance;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		// A null stream keeps both values and returns true. If the stream ends after the first
		// float, traveledDistance is already updated when false is returned.
		if (payloadIn != null) {
			try {
				traveledDistance = payloadIn.readFloat();
				fullDistance = payloadIn.readFloat();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setFullDistance(float val) {
		fullDistance = val;
	}

	public void setTraveledDistance(float val) {
		traveledDistance = val;
	}

	@Override
	public String toString() {
		return "" + getClass().getSimpleName();
	}

}
