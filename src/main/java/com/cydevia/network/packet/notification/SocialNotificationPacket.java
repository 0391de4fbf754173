/*
 * Notification packet of category SOCIAL: the layout is NotificationPacket's.
 */
package com.cydevia.network.packet.notification;

public class SocialNotificationPacket extends NotificationPacket {

    public SocialNotificationPacket() {
        super(CATEGORY_ID_SOCIAL);
    }
}
