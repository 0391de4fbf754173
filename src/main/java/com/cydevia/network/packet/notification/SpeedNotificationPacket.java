/*
 * Notification packet of category SPEED: the layout is NotificationPacket's.
 */
package com.cydevia.network.packet.notification;

public class SpeedNotificationPacket extends NotificationPacket {

    public SpeedNotificationPacket() {
        super(CATEGORY_ID_SPEED);
    }
}
