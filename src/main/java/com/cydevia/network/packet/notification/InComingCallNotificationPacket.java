/*
 * Notification packet of category INCOMING_CALL: the layout is NotificationPacket's.
 */
package com.cydevia.network.packet.notification;

public class InComingCallNotificationPacket extends NotificationPacket {

    public InComingCallNotificationPacket() {
        super(CATEGORY_ID_INCOMING_CALL);
    }
}
