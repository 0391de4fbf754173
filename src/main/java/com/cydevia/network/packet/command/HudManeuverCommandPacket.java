/*
 * Carries one maneuver: a street name string, six ints and a driving-side flag, written in a fixed
 * order and read back in the same order. parsePayload has no null check and prints nothing.
 * Calling it with a null stream throws NullPointerException inside the try, and both that and
 * short data end in a false result.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudManeuverCommandPacket extends BasePacket {
	private String streetName = "";
	private int maneuverType = 0;
	private int maneuverDirection = 0;
	private int distance = 0;
	private int initialHeading = 0;
	private int finalHeading = 0;

	private int exitIndex = 0;
	private boolean isRightSideDrivingSide = true;

	public HudManeuverCommandPacket() {
		super((byte) 100, (byte) 1);
	}

	/**
	 * The body size is 2 + the encoded name length + 6 × 4 + 1. For "Main St" that is 2 + 7 + 24 +
	 * 1 = 34 bytes. streetName must not be null, since writeUTF cannot encode it.
	 */
	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeUTF(streetName);
		payloadOut.writeInt(maneuverType);
		payloadOut.writeInt(maneuverDirection);
		payloadOut.writeInt(distance);
		payloadOut.writeInt(initialHeading);
		payloadOut.writeInt(finalHeading);
		payloadOut.writeInt(exitIndex);
		payloadOut.writeBoolean(isRightSideDrivingSide);
	}

	public int getDistance() {
		return distance;
	}

	public int getExitIndex() {
		return exitIndex;
    }

	public int getFinalHeading() {
		return finalHeading;
	}

	public int getInitialHeading() {
		return initialHeading;
	}

	public Boolean getIsRightSideDrivingSide()
	{
		return isRightSideDrivingSide;
	}

	public int getManeuverDirection() {
		return maneuverDirection;
	}

	public int getManeuverType() {
		return maneuverType;
	}

	public String getStreetName() {
		return streetName;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		// If a read fails partway, fields read before the failure keep their new values, later
		// fields keep their old ones, and false is returned.
		try {
			this.streetName = payloadIn.readUTF();
			this.maneuverType = payloadIn.readInt();
			this.maneuverDirection = payloadIn.readInt();
			this.distance = payloadIn.readInt();
			this.initialHeading = payloadIn.readInt();
			this.finalHeading = payloadIn.readInt();
			this.exitIndex = payloadIn.readInt();
			this.isRightSideDrivingSide = payloadIn.readBoolean();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void setDistance(int r) {
        distance = r;
    }

	public void setExitIndex(int routeNumber) {
		exitIndex = routeNumber;
	}

	public void setFinalHeading(int r) {
		finalHeading = r;
	}

	public void setInitialHeading(int r) {
		initialHeading = r;
	}

	/**
	 * The Boolean argument is unboxed into a primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setIsRightSideDrivingSide(Boolean isRightSideDrivingSide)
	{
		this.isRightSideDrivingSide = isRightSideDrivingSide;
	}

	public void setManeuverDirection(int t) {
		maneuverDirection = t;
	}

	public void setManeuverType(int t) {
		maneuverType = t;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	/**
	 * Builds a brace-delimited summary of all eight fields, with finalHeading and exitIndex shown
	 * inside single quotes.
	 */
	@Override
	public String toString() {
		return "HudHereManeuverCommandPacket" + "{" + "streetName="
				+ streetName + ", " + "manueverType=" + maneuverType + ", "
				+ "manueverDirection=" + maneuverDirection + ", "
				+ "distance=" + distance + ", " + "initialHeading="
				+ initialHeading + ", " + "finalHeading='" + finalHeading
				+ '\'' + ", " + "exitIndex='" + exitIndex + '\'' + ", " +
				"isRightSideDrivingSide=" + isRightSideDrivingSide
				+ '}';
	}
}
