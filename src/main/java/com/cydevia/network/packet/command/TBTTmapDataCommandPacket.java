/*
 * Carries turn-by-turn navigation state between two ends of a link as one packet: connection flag,
 * navigation status, speed, totals, the current and next turn, a safety alert, a blocked-road
 * alert and lane guidance. appendPayload writes a fixed sequence of fields with DataOutputStream,
 * and parsePayload reads the same sequence back in the same order, so the two methods must be
 * changed together. Callers fill fields through the setters before sending and read them through
 * the getters after parsing. Several fields, such as coordinates, road and cross names, toll fees,
 * times, gpsMode, isNight and isGps, have accessors but are neither written nor read by the
 * payload methods, so they never cross the link. toString renders only the fields that are
 * serialized.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import com.cydevia.network.packet.BasePacket;

public class TBTTmapDataCommandPacket extends BasePacket {

	private boolean isConnected;
	
	private int naviDisplayStatus;
	private int naviStatus;
		
	/**
	 * Position group: of these, only posSpeed is serialized; the coordinates, road name, zoom and
	 * road speed limit stay in this object.
	 */
	private int posSpeed;
	private double posLat;
	private double posLon;
	private String posRoadName = "";
	private int posZoom;
	private int posRoadSpeedLimit;
	
	private int totalDistance;
	private long totalTime;
		
	/**
	 * Current-turn group: curTbtDistance, curTbtCode and curTbtName are serialized, the rest are
	 * local only.
	 */
	private int curTbtDistance;
	private int curTbtCode;
	private double curTbtLat;
	private double curTbtLon;
	private String curRoadName = "";
	private String curCrossName = "";
	/**
	 * The empty-string default matters for curTbtName because appendPayload passes it to writeUTF,
	 * which throws NullPointerException on null; an untouched packet can therefore be sent.
	 */
	private String curTbtName = "";	
	private int curTollFee;
	private int curTbtTime;
	
	/**
	 * Next-turn group: only nextTbtDistance and nextTbtCode are serialized; nextTbtName is not
	 * sent even though curTbtName is.
	 */
	private int nextTbtDistance;
	private int nextTbtCode;
	private double nextTbtLat;
	private double nextTbtLon;
	private String nextRoadName = "";
	private String nextCrossName = "";
	private String nextTbtName = "";
	private int nextTollFee;
	private int nextTbtTime;
	private int gpsMode;
	private byte isNight;
	private byte isGps;
	
	
	private boolean isSafe;
	
	/**
	 * Safety group: code, distance, id and speed limit are serialized, in the order code,
	 * distance, id, speedLimit; safeLat and safeLon are not.
	 */
	private int safeCode;
	private int safeDistance;
	private int safeSpeedLimit;
	
	private double safeLat;
	private double safeLon;
	private int safeId;
	
	private boolean isBlock;
	
	/**
	 * Blocked-road group: only blockDistance and blockSpeed are serialized.
	 */
	private int blockType;
	private int blockDistance;
	private int blockSpeed;
	private int blockAvgSpeed;
	
	private double blockEndLat;
	private double blockEndLon;
	private int blockTime;
	
	private boolean isLane;
	
	private int laneDistance;
	private int laneCount;
	private int laneEtcCount;
	private int laneAvailableCount;
	
	/**
	 * Written element by element after laneCount. The reader consumes exactly laneCount ints, so
	 * the list must hold laneCount entries or every later field is read from the wrong offset.
	 */
	private ArrayList<Integer> laneTurnInfo = new ArrayList<Integer>();
	
	private ArrayList<Integer> laneEtcInfo = new ArrayList<Integer>();
	
	private ArrayList<Integer> laneAvailable = new ArrayList<Integer>();

	/**
	 * Fixes the pair of byte values (18, 2) handed to BasePacket for every instance of this class;
	 * WifiSTAModeCommandPacket passes a different pair.
	 */
	public TBTTmapDataCommandPacket() {
		super((byte) 18, (byte) 2);
	}

	/**
	 * Writes the serialized subset in exactly the order parsePayload reads it. Booleans take one
	 * byte, ints four big-endian bytes, the long eight bytes, and the name a two-byte length
	 * followed by modified UTF-8.
	 */
	@Override
	public void appendPayload(DataOutputStream dos) throws Exception {
		dos.writeBoolean(isConnected);
		
		dos.writeInt(naviDisplayStatus);
		dos.writeInt(naviStatus);
		
		dos.writeInt(posSpeed);
		dos.writeInt(totalDistance);
		dos.writeLong(totalTime);
		dos.writeInt(curTbtDistance);
		dos.writeInt(curTbtCode);
		// writeUTF throws NullPointerException if curTbtName was set to null, and
		// UTFDataFormatException if its encoded form exceeds 65535 bytes.
		dos.writeUTF(curTbtName);
		dos.writeInt(nextTbtDistance);
		dos.writeInt(nextTbtCode);
		dos.writeBoolean(isSafe);
		dos.writeInt(safeCode);
		dos.writeInt(safeDistance);
		dos.writeInt(safeId);
		dos.writeInt(safeSpeedLimit);
		dos.writeBoolean(isBlock);
		dos.writeInt(blockDistance);
		dos.writeInt(blockSpeed);
		dos.writeBoolean(isLane);
		dos.writeInt(laneDistance);
		
		dos.writeInt(laneCount);
		// The count is always written, but list entries only when it is positive. For example,
		// laneCount 0 adds just 4 bytes, while laneCount 3 with three entries adds 4 + 3 * 4 = 16
		// bytes.
		if (laneCount > 0) {
			// Iterates the list itself, not the count, so the number of ints written equals
			// laneTurnInfo's size.
			for (Integer laneTurn : laneTurnInfo) {
				dos.writeInt(laneTurn);
			}
		}
		
		dos.writeInt(laneEtcCount);
		if (laneEtcCount > 0) {
			for (Integer laneEtc : laneEtcInfo) {
				dos.writeInt(laneEtc);
			}
		}

		dos.writeInt(laneAvailableCount);
		if (laneAvailableCount > 0) {
			for (Integer laneAvail : laneAvailable) {
				dos.writeInt(laneAvail);
			}
		}
	}
	
	public int getBlockAvgSpeed() {
		return blockAvgSpeed;
	}
	
	public int getBlockDistance() {
		return blockDistance;
	}

	public double getBlockEndLat() {
		return blockEndLat;
	}

	public double getBlockEndLon() {
		return blockEndLon;
	}

	public int getBlockSpeed() {
		return blockSpeed;
	}

	public int getBlockTime() {
		return blockTime;
	}

	public int getBlockType() {
		return blockType;
	}

	public String getCurCrossName() {
		return curCrossName;
	}
	
	public String getCurRoadName() {
		return curRoadName;
	}
	
	public int getCurTbtCode() {
		return curTbtCode;
	}
	
	public int getCurTbtDistance() {
		return curTbtDistance;
	}
	
	public double getCurTbtLat() {
		return curTbtLat;
	}
	
	public double getCurTbtLon() {
		return curTbtLon;
	}
	
	public String getCurTbtName() {
		return curTbtName;
	}
	
	public int getCurTbtTime() {
		return curTbtTime;
	}
	
	public int getCurTollFee() {
		return curTollFee;
	}

	public int getGpsMode() {
		return gpsMode;
	}

	public boolean getIsBlock() {
		return isBlock;
	}

	public boolean getIsConnected() {
		return isConnected;
	}

	public byte getIsGps() {
		return isGps;
	}
	
	public boolean getIsLane() {
		return isLane;
	}

	public byte getIsNight() {
		return isNight;
	}

	public boolean getIsSafe() {
		return isSafe;
	}

	/**
	 * Returns the live list rather than a copy, so edits through it change what appendPayload
	 * sends.
	 */
	public ArrayList<Integer> getLaneAvailable() {
		return laneAvailable;
	}

	public int getLaneAvailableCount() {
		return laneAvailableCount;
	}

	public int getLaneCount() {
		return laneCount;
	}

	public int getLaneDistance() {
		return laneDistance;
	}

	public int getLaneEtcCount() {
		return laneEtcCount;
	}

	public ArrayList<Integer> getLaneEtcInfo() {
		return laneEtcInfo;
	}

	public ArrayList<Integer> getLaneTurnInfo() {
		return laneTurnInfo;
	}

	public int getNaviDisplayStatus() {
		return naviDisplayStatus;
	}

	public int getNaviStatus() {
		return naviStatus;
	}
	
	public String getNextCrossName() {
		return nextCrossName;
	}
	
	public String getNextRoadName() {
		return nextRoadName;
	}
	
	public int getNextTbtCode() {
		return nextTbtCode;
	}
	
	public int getNextTbtDistance() {
		return nextTbtDistance;
	}
	
	public double getNextTbtLat() {
		return nextTbtLat;
	}
	
	public double getNextTbtLon() {
		return nextTbtLon;
	}
	
	public String getNextTbtName() {
		return nextTbtName;
	}

	public int getNextTbtTime() {
		return nextTbtTime;
	}

	public int getNextTollFee() {
		return nextTollFee;
	}

	public double getPosLat() {
		return posLat;
	}

	public double getPosLon() {
		return posLon;
	}

	public String getPosRoadName() {
		return posRoadName;
	}

	public int getPosRoadSpeedLimit() {
		return posRoadSpeedLimit;
	}

	public int getPosSpeed() {
		return posSpeed;
	}

	public int getPosZoom() {
		return posZoom;
	}

	public int getSafeCode() {
		return safeCode;
	}

	public int getSafeDistance() {
		return safeDistance;
	}

	public int getSafeId() {
		return safeId;
	}

	public double getSafeLat() {
		return safeLat;
	}

	public double getSafeLon() {
		return safeLon;
	}
	
	public int getSafeSpeedLimit() {
		return safeSpeedLimit;
	}
	
	public int getTotalDistance() {
		return totalDistance;
	}
	
	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * Overwrites this object's fields from the stream in the order appendPayload wrote them. If
	 * the stream ends early or a read fails, the trace is printed and false is returned; fields
	 * read before the failure keep their new values and the rest keep their old ones. A null
	 * stream reads nothing and returns true.
	 */
	@Override
	public boolean parsePayload(DataInputStream dis) {
		if (dis != null) {
			try {
				isConnected = dis.readBoolean();
				naviDisplayStatus = dis.readInt();
				naviStatus = dis.readInt();
				
				posSpeed = dis.readInt();
				totalDistance = dis.readInt();
				totalTime = dis.readLong();
				curTbtDistance = dis.readInt();
				curTbtCode = dis.readInt();
				// readUTF expects the two-byte length prefix that writeUTF produced, so the name's
				// position in the sequence must match appendPayload.
				curTbtName = dis.readUTF();
				nextTbtDistance = dis.readInt();
				nextTbtCode = dis.readInt();
				isSafe = dis.readBoolean();
				safeCode = dis.readInt();
				safeDistance = dis.readInt();
				safeId = dis.readInt();
				safeSpeedLimit = dis.readInt();
				isBlock = dis.readBoolean();
				blockDistance = dis.readInt();
				blockSpeed = dis.readInt();
				isLane = dis.readBoolean();
				laneDistance = dis.readInt();
				
				laneCount = dis.readInt();
				// Each list is cleared and refilled only when its count is positive. With a count
				// of 0 or less, the count field is updated but the list keeps whatever entries it
				// held before.
				if (laneCount > 0) {
					laneTurnInfo.clear();
					// Reads exactly laneCount ints. For example, a count of 2 consumes 8 bytes,
					// and the next read is laneEtcCount.
					for (int i = 0; i < laneCount; i++) {
						laneTurnInfo.add(dis.readInt());
					}
				}
				
				laneEtcCount = dis.readInt();				
				if (laneEtcCount > 0) {
					laneEtcInfo.clear();
					for (int i = 0; i < laneEtcCount; i++) {
						laneEtcInfo.add(dis.readInt());
					}
				}
				
				laneAvailableCount = dis.readInt();
				if (laneAvailableCount > 0) {
					laneAvailable.clear();
					for (int i = 0; i < laneAvailableCount; i++) {
						laneAvailable.add(dis.readInt());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public void setBlockAvgSpeed(int blockAvgSpeed) {
		this.blockAvgSpeed = blockAvgSpeed;
	}

	public void setBlockDistance(int blockDistance) {
		this.blockDistance = blockDistance;
	}

	public void setBlockEndLat(double blockEndLat) {
		this.blockEndLat = blockEndLat;
	}

	public void setBlockEndLon(double blockEndLon) {
		this.blockEndLon = blockEndLon;
	}

	public void setBlockSpeed(int blockSpeed) {
		this.blockSpeed = blockSpeed;
	}

	public void setBlockTime(int blockTime) {
		this.blockTime = blockTime;
	}

	public void setBlockType(int blockType) {
		this.blockType = blockType;
	}

	public void setCurCrossName(String curCrossName) {
		this.curCrossName = curCrossName;
	}

	public void setCurRoadName(String curRoadName) {
		this.curRoadName = curRoadName;
	}
	
	public void setCurTbtCode(int curTbtCode) {
		this.curTbtCode = curTbtCode;
	}

	public void setCurTbtDistance(int curTbtDistance) {
		this.curTbtDistance = curTbtDistance;
	}

	public void setCurTbtLat(double curTbtLat) {
		this.curTbtLat = curTbtLat;
	}

	public void setCurTbtLon(double curTbtLon) {
		this.curTbtLon = curTbtLon;
	}

	public void setCurTbtName(String curTbtName) {
		this.curTbtName = curTbtName;
	}

	public void setCurTbtTime(int curTbtTime) {
		this.curTbtTime = curTbtTime;
	}

	public void setCurTollFee(int curTollFee) {
		this.curTollFee = curTollFee;
	}

	public void setGpsMode(int gpsMode) {
		this.gpsMode = gpsMode;
	}

	public void setIsBlock(boolean isBlock) {
		this.isBlock = isBlock;
	}
	
	public void setIsConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public void setIsGps(byte isGps) {
		this.isGps = isGps;
	}

	public void setIsLane(boolean isLane) {
		this.isLane = isLane;
	}

	public void setIsNight(byte isNight) {
		this.isNight = isNight;
	}

	public void setIsSafe(boolean isSafe) {
		this.isSafe = isSafe;
	}

	/**
	 * Stores the given list itself; the matching count field is not updated, so
	 * setLaneAvailableCount must be kept in agreement before sending.
	 */
	public void setLaneAvailable(ArrayList<Integer> laneAvailable) {
		this.laneAvailable = laneAvailable;
	}

	public void setLaneAvailableCount(int laneAvailableCount) {
		this.laneAvailableCount = laneAvailableCount;
	}

	public void setLaneCount(int laneCount) {
		this.laneCount = laneCount;
	}

	public void setLaneDistance(int laneDistance) {
		this.laneDistance = laneDistance;
	}

	public void setLaneEtcCount(int laneEtcCount) {
		this.laneEtcCount = laneEtcCount;
	}

	public void setLaneEtcInfo(ArrayList<Integer> laneEtcInfo) {
		this.laneEtcInfo = laneEtcInfo;
	}
	
	/**
	 * Does not touch laneCount, which appendPayload writes ahead of the entries; set both so the
	 * count equals the list size.
	 */
	public void setLaneTurnInfo(ArrayList<Integer> laneTurnInfo) {
		this.laneTurnInfo = laneTurnInfo;
	}
	
	public void setNaviDisplayStatus(int naviDisplayStatus) {
		this.naviDisplayStatus = naviDisplayStatus;
	}
	
	public void setNaviStatus(int naviStatus) {
		this.naviStatus = naviStatus;
	}
	
	public void setNextCrossName(String nextCrossName) {
		this.nextCrossName = nextCrossName;
	}
	
	public void setNextRoadName(String nextRoadName) {
		this.nextRoadName = nextRoadName;
	}
	
	public void setNextTbtCode(int nextTbtCode) {
		this.nextTbtCode = nextTbtCode;
	}

	public void setNextTbtDistance(int nextTbtDistance) {
		this.nextTbtDistance = nextTbtDistance;
	}

	public void setNextTbtLat(double nextTbtLat) {
		this.nextTbtLat = nextTbtLat;
	}

	public void setNextTbtLon(double nextTbtLon) {
		this.nextTbtLon = nextTbtLon;
	}

	public void setNextTbtName(String nextTbtName) {
		this.nextTbtName = nextTbtName;
	}

	public void setNextTbtTime(int nextTbtTime) {
		this.nextTbtTime = nextTbtTime;
	}

	public void setNextTollFee(int nextTollFee) {
		this.nextTollFee = nextTollFee;
	}

	public void setPosLat(double posLat) {
		this.posLat = posLat;
	}

	public void setPosLon(double posLon) {
		this.posLon = posLon;
	}
	
	public void setPosRoadName(String posRoadName) {
		this.posRoadName = posRoadName;
	}

	public void setPosRoadSpeedLimit(int posRoadSpeedLimit) {
		this.posRoadSpeedLimit = posRoadSpeedLimit;
	}

	public void setPosSpeed(int posSpeed) {
		this.posSpeed = posSpeed;
	}

	public void setPosZoom(int posZoom) {
		this.posZoom = posZoom;
	}

	public void setSafeCode(int safeCode) {
		this.safeCode = safeCode;
	}

	public void setSafeDistance(int safeDistance) {
		this.safeDistance = safeDistance;
	}

	public void setSafeId(int safeId) {
		this.safeId = safeId;
	}
	
	public void setSafeLat(double safeLat) {
		this.safeLat = safeLat;
	}

	public void setSafeLon(double safeLon) {
		this.safeLon = safeLon;
	}
	
	public void setSafeSpeedLimit(int safeSpeedLimit) {
		this.safeSpeedLimit = safeSpeedLimit;
	}

	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Lists the same fields appendPayload writes, in the same order. List entries are appended
	 * with no separator, so turn values 1 and 12 print as "112".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		
		builder.append("isConnected : ");
		builder.append(isConnected);
		builder.append(", ");
		
		builder.append("naviDisplayStatus : ");
		builder.append(naviDisplayStatus);
		builder.append(", ");
		builder.append("naviStatus : ");
		builder.append(naviStatus);
		builder.append(", ");	
		
		builder.append("posSpeed : ");
		builder.append(posSpeed);
		builder.append(", ");
		builder.append("totalDistance : ");
		builder.append(totalDistance);
		builder.append(", ");
		builder.append("totalTime : ");
		builder.append(totalTime);
		builder.append(", ");
		builder.append("curTbtDistance : ");
		builder.append(curTbtDistance);
		builder.append(", ");
		builder.append("curTbtCode : ");
		builder.append(curTbtCode);
		builder.append(", ");
		builder.append("curTbtName : ");
		builder.append(curTbtName);
		builder.append(", ");
		builder.append("nextTbtDistance : ");
		builder.append(nextTbtDistance);
		builder.append(", ");
		builder.append("nextTbtCode : ");
		builder.append(nextTbtCode);
		builder.append(", ");
		builder.append("isSafe : ");
		builder.append(isSafe);
		builder.append(", ");
		builder.append("safeCode : ");
		builder.append(safeCode);
		builder.append(", ");
		builder.append("safeDistance : ");
		builder.append(safeDistance);
		builder.append(", ");
		builder.append("safeId : ");
		builder.append(safeId);
		builder.append(", ");
		builder.append("safeSpeedLimit : ");
		builder.append(safeSpeedLimit);
		builder.append(", ");
		builder.append("isBlock : ");
		builder.append(isBlock);
		builder.append(", ");
		builder.append("blockDistance : ");
		builder.append(blockDistance);
		builder.append(", ");
		builder.append("blockSpeed : ");
		builder.append(blockSpeed);
		builder.append(", ");
		builder.append("isLane : ");
		builder.append(isLane);
		builder.append(", ");
		builder.append("laneDistance : ");
		builder.append(laneDistance);
		builder.append(", ");
		builder.append("laneCount : ");
		builder.append(laneCount);
		
		// The list part appears only for a positive count, matching the condition used when
		// serializing.
		if (laneCount > 0) {
			builder.append(", ");
			builder.append("laneTurnInfo : ");
			for (Integer integer : laneTurnInfo) {
				builder.append(integer.intValue());
			}
		}
		
		builder.append(", ");
		builder.append("laneEtcCount : ");
		builder.append(laneEtcCount);
		
		if (laneEtcCount > 0) {
			builder.append(", ");
			builder.append("laneEtcInfo : ");
			for (Integer integer : laneEtcInfo) {
				builder.append(integer.intValue());
			}
		}
		
		builder.append(", ");	
		builder.append("laneAvailableCount : ");
		builder.append(laneAvailableCount);
		
		if (laneAvailableCount > 0) {
			builder.append(", ");
			builder.append("laneAvailable : ");
			for (Integer integer : laneAvailable) {
				builder.append(integer.intValue());
			}
		}		
		
		builder.append("]");
		return builder.toString();
	}

}
