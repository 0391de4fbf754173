/*
 * Carries two flags as two single bytes, is5G first and then forceEnable. parsePayload must read
 * them in that same order, because swapping the order on either side would exchange their
 * meanings. Both flags start false, and a null stream leaves them unchanged while returning true.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudHotspotBasebandCommandPacket extends BasePacket {

	private boolean is5G = false;
	
	private boolean forceEnable = false;

	public HudHotspotBasebandCommandPacket() {
		super((byte) 21, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeBoolean(is5G);
		payloadOut.writeBoolean(forceEnable);

	}

	public boolean is5G() {
		return is5G;
	}
	
	public boolean isForceEnable() {
		return forceEnable;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		if (payloadIn != null) {
			try {
				is5G = payloadIn.readBoolean();
				forceEnable = payloadIn.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void set5G(boolean is5G) {
		this.is5G = is5G;
	}
	
	public void setForceEnable(boolean forceEnable) {
		this.forceEnable = forceEnable;
	}

	/**
	 * Builds a one-line summary, for example HudHotspotBasebandCommandPacket[is5G : true,
	 * forceEnable : false].
	 */
	@Override
	public String toString() {
		
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(this.getClass().getSimpleName());
		stringBuilder.append("[");
		
		stringBuilder.append("is5G : ").append(is5G).append(", ");
		stringBuilder.append("forceEnable : ").append(forceEnable).append("]");

		return stringBuilder.toString();
	}
}
