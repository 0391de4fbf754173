/*
 * Carries two float correction factors, OBD first and then GPS, as an 8-byte payload. Both factors
 * default to 1.0f. The accessors are named with "OBDspeed" but read and write the
 * OBDSpeedCorrection field.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class SpeedCorrectionCommandPacket extends BasePacket
{
	private float OBDSpeedCorrection = 1.0f;
	private float GPSSpeedCorrection = 1.0f;
	public SpeedCorrectionCommandPacket() {
		super((byte)0x13, (byte)0x05);
	}

	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		// parsePayload reads the factors in this order. If either method swapped them, the OBD and
		// GPS factors would be exchanged without any error.
		outputStream.writeFloat(OBDSpeedCorrection);
		outputStream.writeFloat(GPSSpeedCorrection);
	}

	public float getGPSSpeedCorrection() {
		return GPSSpeedCorrection;
	}

	public float getOBDspeedCorrection() {
		return OBDSpeedCorrection;
	}

	@Override
	public boolean parsePayload(DataInputStream inputStream) {
		// A null stream keeps both factors and returns true. If the stream ends after four bytes,
		// the OBD factor is updated, the GPS factor is kept, and the method returns false.
		if (inputStream != null) {
			try {
				OBDSpeedCorrection = inputStream.readFloat();
				GPSSpeedCorrection = inputStream.readFloat();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setGPSSpeedCorrection(float speedCorrection) {
		GPSSpeedCorrection = speedCorrection;
	}

	public void setOBDspeedCorrection(float speedCorrection) {
		OBDSpeedCorrection = speedCorrection;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("OBDSpeedCorrection : ");
		builder.append(OBDSpeedCorrection);
		builder.append(", GPSSpeedCorrection : ");
		builder.append(GPSSpeedCorrection);
		builder.append("]");
		return builder.toString();
	}
}
