/*
 * Carries one state snapshot as a packet payload on top of RouteStep. It holds status ints,
 * totalDistance and a long totalTime, the curTbt and nextTbt codes and distances plus a name, then
 * a flagged safe group, a flagged block group and a flagged lane group with three counted int
 * lists. appendPayload writes the fields in one fixed order and parsePayload reads them back in
 * exactly that order, so any field that is added, removed or moved must change in both. Each lane
 * list travels as its count followed by that many ints, and the reader relies on the count fields,
 * not the list sizes.
 */
package com.cydevia.packet.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import packets.RouteStep;

public class TBTDataInternalPacket extends RouteStep {

    // 길안내 데이터
    private boolean isConnected;
    private int naviDisplayStatus;
    private int naviStatus;
    private int posSpeed;
    private int totalDistance;
    private long totalTime;

    private int curTbtDistance;
    private int curTbtCode;
    /**
     * Starts as an empty string rather than null, so appendPayload can call writeUTF even if
     * setCurTbtName is never called.
     */
    private String curTbtName = "";
    private int nextTbtDistance;
    private int nextTbtCode;

    private boolean isSafe;
    private int safeCode;
    private int safeDistance;
    private int safeId;
    private int safeSpeedLimit;

    private boolean isBlock;
    private int blockDistance;
    private int blockSpeed;
    /**
     * blockEndLat and blockEndLon are set and read only through their setters and getters. Neither
     * payload method writes or reads them, so they never cross the stream.
     */
    private double blockEndLat;
    private double blockEndLon;

    private boolean isLane;
    private int laneDistance;
    private int laneCount;
    /**
     * The lists are created up front so that parsePayload can clear and fill them, and
     * appendPayload can loop over them, without null checks.
     */
    private ArrayList<Integer> laneTurnInfo = new ArrayList<>();
    private int laneEtcCount;
    private ArrayList<Integer> laneEtcInfo = new ArrayList<>();
    private int laneAvailableCount;
    private ArrayList<Integer> laneAvailable = new ArrayList<>();

    public TBTDataInternalPacket() {
        // Gives RouteStep the byte 1.
        super((byte) 1);
    }

    @Override
    public void appendPayload(DataOutputStream dos) throws Exception {
        // 길안내 데이터
        dos.writeBoolean(isConnected);
        // The fixed part is four one-byte booleans, eighteen ints and one long, which is 84 bytes,
        // plus 2 length bytes and the encoded name, plus 4 bytes per lane entry. For example, a
        // three-letter ASCII name and two turn entries give 84 + 5 + 8 = 97 bytes.
        dos.writeInt(naviDisplayStatus);
        dos.writeInt(naviStatus);
        dos.writeInt(posSpeed);
        dos.writeInt(totalDistance);
        dos.writeLong(totalTime);
        dos.writeInt(curTbtDistance);
        dos.writeInt(curTbtCode);
        // writeUTF throws if curTbtName was set to null. A name whose encoding exceeds 65535 bytes
        // fails with UTFDataFormatException.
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
        // The count comes from the field, not from laneTurnInfo.size(), yet the loop writes every
        // list element. The reader takes exactly laneCount ints, so laneCount must equal the list
        // size. With laneCount 2 and entries [3, 5] the bytes are 00000002, 00000003, 00000005.
        dos.writeInt(laneCount);
        if (laneCount > 0) {
            for (Integer turnInfo : laneTurnInfo) {
                dos.writeInt(turnInfo);
            }
        }

        // Same rule as above: laneEtcCount must match laneEtcInfo's size, or every field read
        // after this list shifts.
        dos.writeInt(laneEtcCount);
        if (laneEtcCount > 0) {
            for (Integer laneEtc : laneEtcInfo) {
                dos.writeInt(laneEtc);
            }
        }

        // Same rule again: laneAvailableCount must equal laneAvailable's size for the stream to
        // line up.
        dos.writeInt(laneAvailableCount);
        if (laneAvailableCount > 0) {
            for (Integer laneAvailables : laneAvailable) {
                dos.writeInt(laneAvailables);
            }
        }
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

    public int getCurTbtCode() {
        return curTbtCode;
    }

    public int getCurTbtDistance() {
        return curTbtDistance;
    }

    public String getCurTbtName() {
        return curTbtName;
    }

    public boolean getIsBlock() {
        return isBlock;
    }

    public boolean getIsConnected() {
        return isConnected;
    }

    public boolean getIsLane() {
        return isLane;
    }

    public boolean getIsSafe() {
        return isSafe;
    }

    /**
     * Returns the list itself, so a caller's changes alter what the next appendPayload writes.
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

    public int getNextTbtCode() {
        return nextTbtCode;
    }

    public int getNextTbtDistance() {
        return nextTbtDistance;
    }

    public int getPosSpeed() {
        return posSpeed;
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

    public int getSafeSpeedLimit() {
        return safeSpeedLimit;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    public boolean parsePayload(DataInputStream dis) {
        if (dis != null) {

            try {
                // Each read here mirrors one write in appendPayload, in the same position and of
                // the same width.
                isConnected = dis.readBoolean();
                naviDisplayStatus = dis.readInt();
                naviStatus = dis.readInt();
                posSpeed = dis.readInt();
                totalDistance = dis.readInt();
                totalTime = dis.readLong();
                curTbtDistance = dis.readInt();
                curTbtCode = dis.readInt();
                // readUTF reads a two-byte length and then that many bytes. A malformed encoding
                // throws UTFDataFormatException, which is caught below.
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
                if (laneCount > 0) {
                    // Clearing before adding keeps a packet that is parsed again from piling its
                    // new entries on top of the previous ones. The clear runs only when the count
                    // is positive.
                    laneTurnInfo.clear();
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
                // A stream that ends early throws EOFException, which lands here and returns
                // false. Fields read before the failure keep their new values while later ones
                // keep their old ones.
                e.printStackTrace();
                return false;
            }
        }
        // A null stream skips all reads and still returns true.
        return true;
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

    public void setCurTbtCode(int curTbtCode) {
        this.curTbtCode = curTbtCode;
    }

    public void setCurTbtDistance(int curTbtDistance) {
        this.curTbtDistance = curTbtDistance;
    }

    public void setCurTbtName(String curTbtName) {
        this.curTbtName = curTbtName;
    }

    public void setIsBlock(boolean block) {
        isBlock = block;
    }

    public void setIsConnected(boolean connected) {
        isConnected = connected;
    }

    public void setIsLane(boolean lane) {
        isLane = lane;
    }

    public void setIsSafe(boolean safe) {
        isSafe = safe;
    }

    /**
     * Stores the caller's list reference, not a copy. The separate count field is not updated, so
     * setLaneAvailableCount must also be called.
     */
    public void setLaneAvailable(ArrayList<Integer> laneAvailable) {
        this.laneAvailable = laneAvailable;
    }

    public void setLaneAvailableCount(int laneAvailableCount) {
        this.laneAvailableCount = laneAvailableCount;
    }

    /**
     * Sets only the count that is written to the stream; it must agree with the list given to
     * setLaneTurnInfo.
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

    public void setNextTbtCode(int nextTbtCode) {
        this.nextTbtCode = nextTbtCode;
    }

    public void setNextTbtDistance(int nextTbtDistance) {
        this.nextTbtDistance = nextTbtDistance;
    }

    public void setPosSpeed(int posSpeed) {
        this.posSpeed = posSpeed;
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

    public void setSafeSpeedLimit(int safeSpeedLimit) {
        this.safeSpeedLimit = safeSpeedLimit;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("[");
        sb.append("isConnected : ");
        sb.append(isConnected);
        sb.append(", naviDisplayStatus : ");
        sb.append(naviDisplayStatus);
        sb.append(", naviStatus : ");
        sb.append(naviStatus);
        sb.append(", posSpeed : ");
        sb.append(posSpeed);
        sb.append(", totalDistance : ");
        sb.append(totalDistance);
        sb.append(", totalTime : ");
        sb.append(totalTime);
        sb.append(", curTbtDistance : ");
        sb.append(curTbtDistance);
        sb.append(", curTbtCode : ");
        sb.append(curTbtCode);
        sb.append(", curTbtName : ");
        sb.append(curTbtName);
        sb.append(", nextTbtDistance : ");
        sb.append(nextTbtDistance);
        sb.append(", nextTbtCode : ");
        sb.append(nextTbtCode);
        sb.append(", isSafe : ");
        sb.append(isSafe);
        sb.append(", safeCode : ");
        sb.append(safeCode);
        sb.append(", safeDistance : ");
        sb.append(safeDistance);
        sb.append(", safeId : ");
        sb.append(safeId);
        sb.append(", safeSpeedLimit : ");
        sb.append(safeSpeedLimit);
        sb.append(", isBlock : ");
        sb.append(isBlock);
        sb.append(", blockDistance : ");
        sb.append(blockDistance);
        sb.append(", blockSpeed : ");
        sb.append(blockSpeed);
        sb.append(", isLane : ");
        sb.append(isLane);
        sb.append(", laneDistance : ");
        sb.append(laneDistance);
        sb.append(", laneCount : ");
        sb.append(laneCount);
        // Lane values are appended with no separator between them, so [3, 5] prints as 35. Each
        // list is shown only when its count field is positive, whatever the list holds.
        if (laneCount > 0) {
            sb.append(", laneTurnInfo : ");
            for (Integer turnInfo : laneTurnInfo) {
                sb.append(turnInfo.intValue());
            }
        }
        sb.append(", laneEtcCount : ");
        sb.append(laneEtcCount);
        if (laneEtcCount > 0) {
            sb.append(", laneEtcInfo : ");
            for (Integer laneEtc : laneEtcInfo) {
                sb.append(laneEtc.intValue());
            }
        }
        sb.append(", laneAvailableCount : ");
        sb.append(laneAvailableCount);
        if (laneAvailableCount > 0) {
            sb.append(", laneAvailable : ");
            for (Integer laneAvailables : laneAvailable) {
                sb.append(laneAvailables.intValue());
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
