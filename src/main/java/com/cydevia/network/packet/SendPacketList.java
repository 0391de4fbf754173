/*
 * Batches packets so one serialize call writes them all, each framed on its own and in list order.
 * This object's own header bytes and empty payload never reach the stream.
 */
package com.cydevia.network.packet;

import app.network.EscapingOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class SendPacketList extends BasePacket {
	public ArrayList<BasePacket> packetList;
	
	public SendPacketList() {
		super((byte)0, (byte)0);
		packetList = new ArrayList<BasePacket>();
	}
	
	public void addPacket(BasePacket _packet) {
		packetList.add(_packet);
	}
	
	public void removePacket(BasePacket _packet) {
		packetList.remove(_packet);
	}

	@Override
	public void appendPayload(DataOutputStream _dos) throws Exception {
		
		
	}

	@Override
	public boolean parsePayload(DataInputStream _dis) {
		return false;
	}
	
	@Override
	public void serialize(EscapingOutputStream _eso)throws Exception {
		// The base framing is replaced, so no outer STX/ETX wraps the batch, and an empty list
		// writes nothing at all.
		for (BasePacket p : packetList) {
			p.serialize(_eso);
		}
	}
}
