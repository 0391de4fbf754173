/*
 * Notification packet of category MUSIC: the layout is NotificationPacket's.
 */
package com.cydevia.network.packet.notification;

public class MusicNotificationPacket extends NotificationPacket {

    public MusicNotificationPacket() {
        super(CATEGORY_ID_MUSIC);
    }
}
