/*
 * Holds one turn-by-turn navigation snapshot and converts part of it to and from a fixed binary
 * layout using DataOutputStream and DataInputStream. appendPayload writes the fields declared
 * between the payload markers in a set order, and parsePayload reads them back in exactly that
 * order, so the two methods must change together or the reader falls out of step. Each of the
 * three lane lists is preceded by its count, and that count, not the list size, decides how many
 * values the reader consumes. The remaining fields, such as coordinates, road names and toll fees,
 * live only in memory through their getters and setters and never reach the stream or toString.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import com.cydevia.network.packet.BasePacket;

public class TBTOneNaviDataCommandPacket extends BasePacket {
	// payload
	// Connected 상태
	private boolean isConnected;
	// 내비게이션화면 Display구분
	private int naviDisplayStatus;
	// 내비게이션 구동상태
	private int naviStatus;
	// 속도정보
	private int posSpeed;
	// 목적지까지 거리
	private int totalDistance;
	// 목적지까지 시간
	private long totalTime;
	// 주행길안내 거리
	private int curTbtDistance;
	// 주행길안내 코드
	private int curTbtCode;
	// 주행길안내 정보
	private String curTbtName;
	// 다음주행길안내 거리
	private int nextTbtDistance;
	// 다음주행길안내 코드
	private int nextTbtCode;
	// 안전정보 유무
	private byte isSafe;
	// 안전정보 Type
	private int safeCode;
	// 안전정보 거리
	private int safeDistance;
	// 식별코드
	private int safeId;
	// 안전정보 제한속도
	private int safeSpeedLimit;
	// 혼잡구간 안내 유무
	private byte isBlock;
	// 혼잡구간 거리
	private int blockDistance;
	// 혼잡구간 속도
	private int blockSpeed;
	// 차로 안내 유무
	private byte isLane;
	// 차로 안내 거리
	private int laneDistance;
	// 차로 정보 개수
	private int laneCount;
	// 차로 정보 - 회전정보
	private ArrayList<Integer> laneTurnInfo;
	// 차로 정보 - 기타 정보 개수
	private int laneEtcCount;
	// 차로 정보 - 기타 정보
	private ArrayList<Integer> laneEtcInfo;
	// 차로 정보 - 차선 사용가능 개수
	private int laneAvailableCount;
	// 차로 정보 - 차선 사용 가능 정보
	private ArrayList<Integer> laneAvailable;
	// end payload

	// 위도
	private double posLat;
	// 경도
	private double posLon;
	// GPS MODE
	private int gpsMode;
	// 도로이름
	private String posRoadName;
	// 도로속도 제한
	private int posRoadSpeedLimit;
	// 카메라 Zoom 레벨
	private int posZoom;
	// 위험구간 끝지점 위도
	private double blockEndLat;
	// 위험구간 끝지점 경도
	private double blockEndLon;
	// 위험구간 끝지점 평균속도
	private int blockAvgSpeed;
	// 위험구간 시간
	private int blockTime;
	// 위험구간 타입
	private int blockType;
	// 주간/야간 모드
	private byte isNight;
	// 위치정보 수신 여부
	private byte isGps;
	// 안전정보 위도
	private double safeLat;
	// 안전정보 경도
	private double safeLon;
	// 현재 주행도로
	private String curRoadName;
	// 진입교차로
	private String curCrossName;
	// 현재 구간 통행료
	private int curTollFee;
	// 다음 구간 통행료
	private int nextTollFee;
	// 현재 주행길안내 위도
	private double curTbtLat;
	// 현재 주행길안내 경도
	private double curTbtLon;
	// 다음 주행길안내 위도
	private double nextTbtLat;
	// 다음 주행길안내 경도
	private double nextTbtLon;
	// 다음 진출교차로
	private String nextCrossName;
	// 다음 주행도로
	private String nextRoadName;
	// 다음 주행길안내 정보
	private String nextTbtName;
	// 현재 주행길안내 도착시간
	private int curTbtTime;
	// 다음 주행길안내 도착시간
	private int nextTbtTime;

	/**
	 * Every String field starts empty and each lane list starts as its own empty ArrayList, so a
	 * packet built without setters can be written straight away, because writeUTF throws
	 * NullPointerException on a null name. Only curTbtName among the strings is serialized; the
	 * others are initialised so their getters return non-null until a setter changes them. The two
	 * byte values go to BasePacket unchanged.
	 */
	public TBTOneNaviDataCommandPacket() {
		super((byte) 18, (byte) 1);
		this.posRoadName = "";
		this.curRoadName = "";
		this.curCrossName = "";
		this.curTbtName = "";
		this.nextRoadName = "";
		this.nextCrossName = "";
		this.nextTbtName = "";
		this.laneTurnInfo = new ArrayList<Integer>();
		this.laneEtcInfo = new ArrayList<Integer>();
		this.laneAvailable = new ArrayList<Integer>();
	}

	/**
	 * Writes one boolean byte, then big-endian ints and one long, a writeUTF string (two-byte
	 * length then modified UTF-8), and single bytes for the three flags. With no lanes and
	 * curTbtName "abc", the output is 84 fixed bytes plus 5 for the string, 89 in all, and each
	 * lane entry adds 4 more. Stream exceptions propagate to the caller.
	 */
	@Override
	public void appendPayload(DataOutputStream outputStream) throws Exception {
		outputStream.writeBoolean(this.isConnected);
		outputStream.writeInt(this.naviDisplayStatus);
		outputStream.writeInt(this.naviStatus);
		outputStream.writeInt(this.posSpeed);
		outputStream.writeInt(this.totalDistance);
		// totalTime is the only long in the payload, so it takes eight bytes where every other
		// number takes four.
		outputStream.writeLong(this.totalTime);
		outputStream.writeInt(this.curTbtDistance);
		outputStream.writeInt(this.curTbtCode);
		// writeUTF throws UTFDataFormatException if the encoded name exceeds 65535 bytes, and
		// NullPointerException if setCurTbtName was given null.
		outputStream.writeUTF(this.curTbtName);
		outputStream.writeInt(this.nextTbtDistance);
		outputStream.writeInt(this.nextTbtCode);
		// The safety, congestion and lane flags go out as one byte each through writeByte, while
		// isConnected uses writeBoolean, which writes 1 for true and 0 for false.
		outputStream.writeByte(this.isSafe);
		outputStream.writeInt(this.safeCode);
		outputStream.writeInt(this.safeDistance);
		outputStream.writeInt(this.safeId);
		outputStream.writeInt(this.safeSpeedLimit);
		outputStream.writeByte(this.isBlock);
		outputStream.writeInt(this.blockDistance);
		outputStream.writeInt(this.blockSpeed);
		outputStream.writeByte(this.isLane);
		outputStream.writeInt(this.laneDistance);
		// The count is written as given, and then every element of laneTurnInfo follows. The
		// reader takes exactly laneCount values, so the count must equal the list size. For
		// example, laneCount 2 with the list [3, 5] writes 2, 3, 5 as three ints, 12 bytes.
		outputStream.writeInt(this.laneCount);
		// When the count is zero or negative, no elements are written even if the list still holds
		// entries, which matches the reader skipping its loop for such counts.
		if (this.laneCount > 0) {
			for (Integer info : this.laneTurnInfo) {
				outputStream.writeInt(info.intValue());
			}
		}
		// The same count-then-elements rule as the turn list, applied to laneEtcInfo.
		outputStream.writeInt(this.laneEtcCount);
		if (this.laneEtcCount > 0) {
			for (Integer info : this.laneEtcInfo) {
				outputStream.writeInt(info.intValue());
			}
		}
		// This is the last block of the payload: laneAvailableCount, then the entries of
		// laneAvailable, with nothing written after it.
		outputStream.writeInt(this.laneAvailableCount);
		if (this.laneAvailableCount > 0) {
			for (Integer info : this.laneAvailable) {
				outputStream.writeInt(info.intValue());
			}
		}
	}

	/**
	 * blockAvgSpeed, like every field declared after the payload block, is kept only in memory;
	 * appendPayload never writes it and parsePayload never fills it.
	 */
	public int getBlockAvgSpeed() {
		return this.blockAvgSpeed;
	}

	public int getBlockDistance() {
		return this.blockDistance;
	}

	public double getBlockEndLat() {
		return this.blockEndLat;
	}

	public double getBlockEndLon() {
		return this.blockEndLon;
	}

	public int getBlockSpeed() {
		return this.blockSpeed;
	}

	public int getBlockTime() {
		return this.blockTime;
	}

	public int getBlockType() {
		return this.blockType;
	}

	public String getCurCrossName() {
		return this.curCrossName;
	}

	public String getCurRoadName() {
		return this.curRoadName;
	}

	public int getCurTbtCode() {
		return this.curTbtCode;
	}

	public int getCurTbtDistance() {
		return this.curTbtDistance;
	}

	public double getCurTbtLat() {
		return this.curTbtLat;
	}

	public double getCurTbtLon() {
		return this.curTbtLon;
	}

	public String getCurTbtName() {
		return this.curTbtName;
	}

	public int getCurTbtTime() {
		return this.curTbtTime;
	}

	public int getCurTollFee() {
		return this.curTollFee;
	}

	public int getGpsMode() {
		return this.gpsMode;
	}

	public byte getIsBlock() {
		return this.isBlock;
	}

	public boolean getIsConnected() {
		return this.isConnected;
	}

	public byte getIsGps() {
		return this.isGps;
	}

	public byte getIsLane() {
		return this.isLane;
	}

	public byte getIsNight() {
		return this.isNight;
	}

	public byte getIsSafe() {
		return this.isSafe;
	}

	/**
	 * Returns the packet's own list, not a copy, so changes made through it affect the next
	 * appendPayload; keep laneAvailableCount in step with any change in size.
	 */
	public ArrayList<Integer> getLaneAvailable() {
		return this.laneAvailable;
	}

	public int getLaneAvailableCount() {
		return this.laneAvailableCount;
	}

	public int getLaneCount() {
		return this.laneCount;
	}

	public int getLaneDistance() {
		return this.laneDistance;
	}

	public int getLaneEtcCount() {
		return this.laneEtcCount;
	}

	public ArrayList<Integer> getLaneEtcInfo() {
		return this.laneEtcInfo;
	}

	/**
	 * Also the live list. Adding entries here without raising laneCount means they are neither
	 * written nor printed.
	 */
	public ArrayList<Integer> getLaneTurnInfo() {
		return this.laneTurnInfo;
	}

	public int getNaviDisplayStatus() {
		return this.naviDisplayStatus;
	}

	public int getNaviStatus() {
		return this.naviStatus;
	}

	public String getNextCrossName() {
		return this.nextCrossName;
	}

	public String getNextRoadName() {
		return this.nextRoadName;
	}

	public int getNextTbtCode() {
		return this.nextTbtCode;
	}

	public int getNextTbtDistance() {
		return this.nextTbtDistance;
	}

	public double getNextTbtLat() {
		return this.nextTbtLat;
	}

	public double getNextTbtLon() {
		return this.nextTbtLon;
	}

	public String getNextTbtName() {
		return this.nextTbtName;
	}

	public int getNextTbtTime() {
		return this.nextTbtTime;
	}

	public int getNextTollFee() {
		return this.nextTollFee;
	}

	public double getPosLat() {
		return this.posLat;
	}

	public double getPosLon() {
		return this.posLon;
	}

	public String getPosRoadName() {
		return this.posRoadName;
	}

	public int getPosRoadSpeedLimit() {
		return this.posRoadSpeedLimit;
	}

	public int getPosSpeed() {
		return this.posSpeed;
	}

	public int getPosZoom() {
		return this.posZoom;
	}

	public int getSafeCode() {
		return this.safeCode;
	}

	public int getSafeDistance() {
		return this.safeDistance;
	}

	public int getSafeId() {
		return this.safeId;
	}

	public double getSafeLat() {
		return this.safeLat;
	}

	public double getSafeLon() {
		return this.safeLon;
	}

	public int getSafeSpeedLimit() {
		return this.safeSpeedLimit;
	}

	public int getTotalDistance() {
		return this.totalDistance;
	}

	public long getTotalTime() {
		return this.totalTime;
	}

	/**
	 * Reads the fields in the same order appendPayload writes them and reports the outcome as a
	 * boolean instead of throwing. Any failure, such as EOFException from a short stream or
	 * UTFDataFormatException from a malformed string, is printed and turns the result false.
	 * Fields assigned before the failure keep their new values, so a false result can leave the
	 * packet partly updated.
	 */
	@Override
	public boolean parsePayload(DataInputStream dataInputStream) {
		boolean ret = true;
		try {
			// a null stream is treated as an empty, successfully parsed payload
			if (dataInputStream != null) {
				this.isConnected = dataInputStream.readBoolean();
				this.naviDisplayStatus = dataInputStream.readInt();
				this.naviStatus = dataInputStream.readInt();
				this.posSpeed = dataInputStream.readInt();
				this.totalDistance = dataInputStream.readInt();
				this.totalTime = dataInputStream.readLong();
				this.curTbtDistance = dataInputStream.readInt();
				this.curTbtCode = dataInputStream.readInt();
				this.curTbtName = dataInputStream.readUTF();
				this.nextTbtDistance = dataInputStream.readInt();
				this.nextTbtCode = dataInputStream.readInt();
				this.isSafe = dataInputStream.readByte();
				this.safeCode = dataInputStream.readInt();
				this.safeDistance = dataInputStream.readInt();
				this.safeId = dataInputStream.readInt();
				this.safeSpeedLimit = dataInputStream.readInt();
				this.isBlock = dataInputStream.readByte();
				this.blockDistance = dataInputStream.readInt();
				this.blockSpeed = dataInputStream.readInt();
				this.isLane = dataInputStream.readByte();
				this.laneDistance = dataInputStream.readInt();
				this.laneCount = dataInputStream.readInt();
				// A lane list is cleared and refilled only when its count is positive. With a
				// count of zero or below, nothing is read and the list keeps whatever it held
				// before, though appendPayload and toString ignore it while the count stays there.
				if (this.laneCount > 0) {
					this.laneTurnInfo.clear();
					for (int i = 0; i < this.laneCount; i++) {
						// Each value read is autoboxed. If the stream ends before laneCount values
						// arrive, readInt throws EOFException and the method returns false with
						// the list partly filled.
						this.laneTurnInfo.add(dataInputStream.readInt());
					}
				}
				this.laneEtcCount = dataInputStream.readInt();
				if (this.laneEtcCount > 0) {
					this.laneEtcInfo.clear();
					for (int i = 0; i < this.laneEtcCount; i++) {
						this.laneEtcInfo.add(dataInputStream.readInt());
					}
				}
				this.laneAvailableCount = dataInputStream.readInt();
				if (this.laneAvailableCount > 0) {
					this.laneAvailable.clear();
					for (int i = 0; i < this.laneAvailableCount; i++) {
						this.laneAvailable.add(dataInputStream.readInt());
					}
				}
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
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

	public void setIsBlock(byte isBlock) {
		this.isBlock = isBlock;
	}

	public void setIsConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public void setIsGps(byte isGps) {
		this.isGps = isGps;
	}

	public void setIsLane(byte isLane) {
		this.isLane = isLane;
	}

	public void setIsNight(byte isNight) {
		this.isNight = isNight;
	}

	public void setIsSafe(byte isSafe) {
		this.isSafe = isSafe;
	}

	/**
	 * Stores the given list by reference and leaves laneAvailableCount unchanged. Set the count to
	 * the list's size too, and pass a non-null list whenever the count is positive, or
	 * appendPayload throws and parsePayload returns false.
	 */
	public void setLaneAvailable(ArrayList<Integer> laneAvailable) {
		this.laneAvailable = laneAvailable;
	}

	public void setLaneAvailableCount(int laneAvailableCount) {
		this.laneAvailableCount = laneAvailableCount;
	}

	/**
	 * Changes only the count that appendPayload writes and toString checks; it does not resize
	 * laneTurnInfo.
	 */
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

	/**
	 * Setting a position has no effect on the bytes written, because posLat and posLon are not in
	 * the payload.
	 */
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
	 * Lists only the payload fields, in wire order. List elements are appended back to back with
	 * no separator, so a turn list of [1, 23] prints as "123". Each list is shown only when its
	 * count is positive.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("isConnected : ").append(this.isConnected);
		builder.append(", naviDisplayStatus : ").append(this.naviDisplayStatus);
		builder.append(", naviStatus : ").append(this.naviStatus);
		builder.append(", posSpeed : ").append(this.posSpeed);
		builder.append(", totalDistance : ").append(this.totalDistance);
		builder.append(", totalTime : ").append(this.totalTime);
		builder.append(", curTbtDistance : ").append(this.curTbtDistance);
		builder.append(", curTbtCode : ").append(this.curTbtCode);
		builder.append(", curTbtName : ").append(this.curTbtName);
		builder.append(", nextTbtDistance : ").append(this.nextTbtDistance);
		builder.append(", nextTbtCode : ").append(this.nextTbtCode);
		builder.append(", isSafe : ").append(this.isSafe);
		builder.append(", safeCode : ").append(this.safeCode);
		builder.append(", safeDistance : ").append(this.safeDistance);
		builder.append(", safeId : ").append(this.safeId);
		builder.append(", safeSpeedLimit : ").append(this.safeSpeedLimit);
		builder.append(", isBlock : ").append(this.isBlock);
		builder.append(", blockDistance : ").append(this.blockDistance);
		builder.append(", blockSpeed : ").append(this.blockSpeed);
		builder.append(", isLane : ").append(this.isLane);
		builder.append(", laneDistance : ").append(this.laneDistance);
		builder.append(", laneCount : ").append(this.laneCount);
		if (this.laneCount > 0) {
			builder.append(", laneTurnInfo : ");
			for (Integer info : this.laneTurnInfo) {
				builder.append(info.intValue());
			}
		}
		builder.append(", laneEtcCount : ").append(this.laneEtcCount);
		if (this.laneEtcCount > 0) {
			builder.append(", laneEtcInfo : ");
			for (Integer info2 : this.laneEtcInfo) {
				builder.append(info2.intValue());
			}
		}
		builder.append(", laneAvailableCount : ").append(this.laneAvailableCount);
		if (this.laneAvailableCount > 0) {
			builder.append(", laneAvailable : ");
			for (Integer info3 : this.laneAvailable) {
				builder.append(info3.intValue());
			}
		}
		builder.append("]");
		return builder.toString();
	}
}
