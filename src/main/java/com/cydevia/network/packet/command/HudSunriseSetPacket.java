/*
 * Carries dayNight as one 4-byte int. isDayTime is true only for 0 and isNightTime only for 1, so
 * any other value, such as 2, makes both return false. A null stream keeps the current value and
 * reports success.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudSunriseSetPacket extends BasePacket {
	private int dayNight = 0;
	
	public HudSunriseSetPacket() {
		super((byte) 30, (byte) 1);
	}
	
	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeInt(dayNight);
	}
	
	public boolean isDayTime(){
		return dayNight == 0;
	}
	
	public boolean isNightTime(){
		return dayNight == 1;
	}
	
	public void setDayNight(int val){
		dayNight = val;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try{
				dayNight = payloadIn.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
