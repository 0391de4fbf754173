/*
 * Carries engineType as one 4-byte big-endian int. parsePayload returns true and leaves the value
 * alone for a null stream. It returns false, after printing the stack trace, when fewer than four
 * bytes remain.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudEngineTypePacket extends BasePacket{
	
	private int engineType = 0;
	
	public HudEngineTypePacket() {
		super((byte) 119, (byte) 0);
	}
	
	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception{
		payloadOut.writeInt(engineType);
	}
	
	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				engineType = payloadIn.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public void setEngineType(int val){
		engineType = val;
	}
	
	public int getEngineType(){
		return engineType;
	}

}
