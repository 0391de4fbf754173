/*
 * Carries speedLimit, speedLimitTolerance and style as three 4-byte ints in that order, 12 bytes
 * in all, and reads them back in the same order.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudSpeedLimitAndToleranceCommandPacket extends BasePacket {
	private int speedLimit = 0;
	private int speedLimitTolerance = 0;
	private int style = 0;
	
	/**
	 * These public static fields name the style values 0 and 1, but setStyle accepts any int and
	 * stores it unchanged.
	 */
	public static int HudSpeedLimitStyleRound = 0x0;
	public static int HudSpeedLimitStyleSquare = 0x1;

	public HudSpeedLimitAndToleranceCommandPacket() {
		super((byte) 101, (byte) 2);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeInt(speedLimit);
		payloadOut.writeInt(speedLimitTolerance);
		// Reads style through getStyle rather than the field directly. Both give the same value
		// here, but a subclass overriding getStyle would change what is sent.
		payloadOut.writeInt(getStyle());

	}

	public int getSpeedLimit() {
		return speedLimit;
	}

	public int getSpeedLimitTolerance() {
		return speedLimitTolerance;
	}
	public int getStyle() {
	    return style;
    }

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		// A null stream keeps all three values and returns true. A short stream returns false with
		// any values read before the failure already updated.
		if (payloadIn != null) {
			try {
				speedLimit = payloadIn.readInt();
				speedLimitTolerance = payloadIn.readInt();
				style = payloadIn.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}

	public void setSpeedLimitTolerance(int speedLimitTolerance) {
		this.speedLimitTolerance = speedLimitTolerance;
	}

	public void setStyle(int style) {
	    this.style = style;
    }

	@Override
	public String toString() {
		return "HudSpeedLimitAndToleranceCommandPacket "
				+ "[limit:" + speedLimit + " "
				+ "tolerance:" + speedLimitTolerance + "]";
	}
}
