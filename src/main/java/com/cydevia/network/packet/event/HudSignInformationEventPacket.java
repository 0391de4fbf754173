/*
 * Carries three identifying strings: the manufacture ID, the BLE MAC address and a signed UUID.
 * They are written and read as UTF strings in exactly that order. All three default to empty
 * strings, so the packet can be written before every setter is called. A setter given null,
 * however, makes appendPayload fail inside writeUTF. A null stream counts as success, with nothing
 * read.
 */
package com.cydevia.network.packet.event;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.cydevia.network.packet.BasePacket;

public class HudSignInformationEventPacket extends BasePacket {
    private String manufactureID = "";
    private String bleMacAddress = "";
    private String signedUUID = "";

    public HudSignInformationEventPacket() {
        super((byte) 103, (byte) 0);
    }

    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeUTF(manufactureID);
        out.writeUTF(bleMacAddress);
        out.writeUTF(signedUUID);
    }

    public String getBleMacAddress() {
        return bleMacAddress;
    }

    public String getManufactureID() {
        return manufactureID;
    }

    public String getSignedUUID() {
        return signedUUID;
    }

    /**
     * If reading fails after the first string, this returns false with the earlier fields already
     * replaced.
     */
    @Override
    public boolean parsePayload(DataInputStream in) {
        if (in != null) {
            try {
                manufactureID = in.readUTF();
                bleMacAddress = in.readUTF();
                signedUUID = in.readUTF();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void setBleMacAddress(String bleMacAddress) {
        this.bleMacAddress = bleMacAddress;
    }

    public void setManufactureID(String manufactureID) {
        this.manufactureID = manufactureID;
    }

    public void setSignedUUID(String signedUUID) {
        this.signedUUID = signedUUID;
    }

    @Override
    public String toString() {
        return "HudSignInformationEventPacket";
    }

}
