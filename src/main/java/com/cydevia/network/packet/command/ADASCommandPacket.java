/*
 * Carries three int settings as a 12-byte payload: intervalTime, vehicleInfo and laneInfo, each as
 * a 4-byte big-endian int. The read order in parsePayload mirrors the write order in
 * appendPayload, so reordering either one alone shifts every field.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

import format.IntFieldFormatter;

public class ADASCommandPacket extends BasePacket {
	private int intervalTime;
	private int vehicleInfo;
	private int laneInfo;
	
	public ADASCommandPacket() {
		super((byte)23, (byte)0);
	}
	
	@Override
	public void appendPayload(DataOutputStream _dos) throws Exception {
		_dos.writeInt(intervalTime);
		_dos.writeInt(vehicleInfo);
		_dos.writeInt(laneInfo);
	}

	@Override
	public boolean parsePayload(DataInputStream _dis) {
		// A null stream returns true and leaves the fields as they were. On a short stream the
		// read exception is caught and false is returned, but fields read before the failure keep
		// their new values; for example, 8 bytes update only intervalTime and vehicleInfo.
		boolean retval = true;
		if(_dis != null) {
			try {
				intervalTime = _dis.readInt();
				vehicleInfo = _dis.readInt();
				laneInfo = _dis.readInt();
			}
			catch (Exception e) {
				e.printStackTrace();
				retval = false;
			}
		}
		return retval;
	}
	
	@Override
	public String toString() {
		return IntFieldFormatter.format(new StringBuilder().append(getClass().getSimpleName())
				.append("[")
				.append("intervalTime : ").append(intervalTime)
				.append(", vehicleInfo : ").append(vehicleInfo)
				.append(", laneInfo : "), laneInfo,
				"]");
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int _intervalTime) {
		this.intervalTime = _intervalTime;
	}

	public int getVehicleInfo() {
		return vehicleInfo;
	}

	public void setVehicleInfo(int _vehicleInfo) {
		this.vehicleInfo = _vehicleInfo;
	}

	public int getLaneInfo() {
		return laneInfo;
	}

	public void setLaneInfo(int _laneInfo) {
		this.laneInfo = _laneInfo;
	}
}
