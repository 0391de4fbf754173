/*
 * Sends an empty body and accepts any body on receipt. parsePayload returns true without reading
 * anything, even for a null stream.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudLightSensorConfigurationPacket extends BasePacket {
	public HudLightSensorConfigurationPacket() {
		super((byte) 118, (byte) 1);
	}
	
	/**
	 * These sixteen ints all start at 49 and have no accessors in this class, so each instance
	 * keeps its starting values.
	 */
	private int minDayValue=49;
	private int mid1DayValue=49;
	private int mid2DayValue=49;
	private int maxDayValue=49;
	
	private int minNightValue=49;
	private int mid1NightValue=49;
	private int mid2NightValue=49;
	private int maxNightValue=49;
	
	private int minDayValueSensor=49;
	private int mid1DayValueSensor=49;
	private int mid2DayValueSensor=49;
	private int maxDayValueSensor=49;
	
	private int minNightValueSensor=49;
	private int mid1NightValueSensor=49;
	private int mid2NightValueSensor=49;
	private int maxNightValueSensor=49;
	
	// The values above are not written; this packet carries no payload.
	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		return true;
	}
}
