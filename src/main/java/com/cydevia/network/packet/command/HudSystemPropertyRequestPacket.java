/*
 * Carries one string, propertieName, written with writeUTF as a two-byte length plus modified
 * UTF-8 bytes and read with readUTF. Names longer than 65535 encoded bytes cannot be written. A
 * null stream keeps the current name and returns true, while truncated data returns false.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudSystemPropertyRequestPacket extends BasePacket {
	
	private String propertieName = "";
	
	public HudSystemPropertyRequestPacket() {
		super((byte) 123, (byte) 0);
	}
	
	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeUTF(propertieName);
	}
	
	public String getPropertieName(){
		return propertieName;
	}
	
	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				propertieName = payloadIn.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
		return true;
	}
	
	public void setPropertieName(String name){
		propertieName = name;
	}
    
    @Override
    public String toString() {
        return "HudSystemPropertyRequestPacket";
    }

}
