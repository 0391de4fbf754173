/*
 * Carries a lane list as a count followed by 4-byte ints. parsePayload trusts the count: it
 * replaces lanes with a fresh ArrayList and reads laneCount values. A count of zero or below
 * therefore yields an empty list without reading further.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.cydevia.network.packet.BasePacket;

public class HudLanesManueverCommandPacket extends BasePacket{
	
	private int laneCount = 0;
	private List<Integer> lanes;
	
	public HudLanesManueverCommandPacket() {
		super((byte) 113, (byte) 0);
	}
	
	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception{
		// The count comes from laneCount, but the loop writes lanes.size() values. Callers must
		// set lanes and keep the two in agreement before sending. For example, 3 lanes take 4 + 3
		// × 4 = 16 bytes.
		payloadOut.writeInt(laneCount);
		for (int i = 0; i < lanes.size(); i++) {
			payloadOut.writeInt(lanes.get(i));
		}
	}
	
	public void setLaneCount(int laneCount) {
		this.laneCount = laneCount;
	}
	
	public int getLaneCount(){
		return laneCount;
	}
	
	public void setLanes(List<Integer> lanes) {
		this.lanes = lanes;
	}
	
	public List<Integer> getLanes(){
		return lanes;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				this.laneCount = payloadIn.readInt();
				this.lanes = new ArrayList<>();
				for (int i = 0; i < this.laneCount; i++){
					this.lanes.add(payloadIn.readInt());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	@Override
    public String toString(){
        return "HudLanesManueverCommandPacket";
    }

}
