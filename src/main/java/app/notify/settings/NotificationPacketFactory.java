/*
 * Builds a new DisplayNotificationSettingCommandPacket on every call, with one package name added
 * and nothing else set.
 */
package app.notify.settings;

import com.cydevia.network.packet.command.DisplayNotificationSettingCommandPacket;

public final class NotificationPacketFactory {
    public static DisplayNotificationSettingCommandPacket createPacket(String packageName) {
        DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
        packet.addPackageName(packageName);
        return packet;
    }
}
