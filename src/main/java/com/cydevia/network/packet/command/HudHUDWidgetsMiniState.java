/*
 * Carries the isMini flag as a single byte through writeBoolean. On reading, readBoolean treats
 * any nonzero byte as true, so a peer sending 2 still yields true. A null stream keeps the current
 * flag and reports success, while an empty stream returns false.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudHUDWidgetsMiniState extends BasePacket{
	
	private boolean isMini = false;
	
	public HudHUDWidgetsMiniState() {
		super((byte) 122, (byte) 0);
	}
	
	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception{
		payloadOut.writeBoolean(isMini);
    }
	
	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				isMini = payloadIn.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public void setMini(boolean makeMini){
		isMini = makeMini;
	}
	
	public boolean getIsMini(){
		return isMini;
	}
	
	@Override
    public String toString() {
		return "HudHUDWidgetsMiniState";
    }

}
