/*
 * Carries one per-app notification display rule as a packet: an enabled flag, a text colour int,
 * an icon code and a set of package names the rule applies to. Callers build it with the
 * no-argument constructor or one of the static preset factories, then adjust it through the
 * setters or the public fields. appendPayload serialises it, and a receiving instance is filled by
 * parsePayload. Both methods must agree on the field order enable, textColor, icon, count, names,
 * so a change to one has to be mirrored in the other.
 */
package com.cydevia.network.packet.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.cydevia.network.packet.BasePacket;

public class DisplayNotificationSettingCommandPacket extends BasePacket {

	/**
	 * Default package names. Each is paired with exactly one ICON_ code by the matching
	 * getDefault...SettingPacket factory below, for example DEFAULT_SMS_PACKAGE_NAME with
	 * ICON_SMS.
	 */
	public static final String DEFAULT_SMS_PACKAGE_NAME = "com.cydevia.sms";
	public static final String DEFAULT_MUSIC_PACKAGE_NAME = "com.cydevia.music";
	public static final String DEFAULT_NEWS_PACKAGE_NAME = "com.cydevia.news";
	public static final String DEFAULT_PODCAST_PACKAGE_NAME = "com.cydevia.podcast";
	public static final String DEFAULT_RADIO_PACKAGE_NAME = "com.cydevia.radio";
	public static final String DEFAULT_MOVIE_PACKAGE_NAME = "com.cydevia.movie";
	public static final String DEFAULT_CALL_PACKAGE_NAME = "com.cydevia.call";
	public static final String DEFAULT_EMAIL_PACKAGE_NAME = "com.cydevia.email";
	public static final String DEFAULT_FACEBOOK_PACKAGE_NAME = "com.cydevia.facebook";
	public static final String DEFAULT_WECHAT_PACKAGE_NAME = "com.cydevia.wechat";
	public static final String DEFAULT_KAKAO_TALK_PACKAGE_NAME = "com.cydevia.kakaotalk";
	public static final String DEFAULT_WHATSAPP_PACKAGE_NAME = "com.cydevia.whatsapp";
	public static final String DEFAULT_LINE_PACKAGE_NAME = "com.cydevia.line";
	public static final String DEFAULT_SKYPE_PACKAGE_NAME = "com.cydevia.skype";
	public static final String DEFAULT_VIBER_PACKAGE_NAME = "com.cydevia.viber";
	public static final String DEFAULT_TANGO_PACKAGE_NAME = "com.cydevia.tango";
	public static final String DEFAULT_NIMBUZZ_PACKAGE_NAME = "com.cydevia.nimbuzz";
	public static final String DEFAULT_KIK_PACKAGE_NAME = "com.cydevia.kik";
	public static final String DEFAULT_TELEGRAM_PACKAGE_NAME = "com.cydevia.telegram";
	public static final String DEFAULT_MELON_PACKAGE_NAME = "com.cydevia.melon";
	public static final String DEFAULT_OBD2_PACKAGE_NAME = "com.cydevia.obd2";

	/**
	 * Icon codes are sent as a 4-byte int and run from 0 to 21 with no gaps. Their order does not
	 * follow the package-name constants above, so match them by name, not by position. Nothing in
	 * this class checks that icon holds one of these values.
	 */
	public final static int ICON_NONE = 0;
	public final static int ICON_CALL = 1;
	public final static int ICON_SMS = 2;
	public final static int ICON_MUSIC = 3;
	public final static int ICON_EMAIL = 4;
	public final static int ICON_OBD2 = 5;
	public final static int ICON_KAKAO_TALK = 6;
	public final static int ICON_WHATSAPP = 7;
	public final static int ICON_FACEBOOK = 8;
	public final static int ICON_WECHAT = 9;
	public final static int ICON_LINE = 10;
	public final static int ICON_SKYPE = 11;
	public final static int ICON_VIBER = 12;

	public final static int ICON_TANGO = 13;
	public final static int ICON_NIMBUZZ = 14;
	public final static int ICON_KIK = 15;
	public final static int ICON_TELEGRAM = 16;
	public final static int ICON_MELON = 17;
	public final static int ICON_NEWS = 18;
	public final static int ICON_PODCAST = 19;
	public final static int ICON_RADIO = 20;
	public final static int ICON_MOVIE = 21;

	/**
	 * Names this rule applies to. Adding a name twice keeps one copy, and lookups use exact,
	 * case-sensitive String equality. The HashSet's iteration order, which is also the wire order,
	 * is not the insertion order.
	 */
	public HashSet<String> packageNameSet;

	/**
	 * These three fields are public and also have setters; both paths write the same storage, and
	 * parsePayload overwrites all three.
	 */
	public boolean enable;
	public int textColor;
	public int icon;

	/**
	 * Defaults are enabled, textColor -1, ICON_NONE and no package names. An instance with an
	 * empty set still serialises and writes a count of 0.
	 */
	public DisplayNotificationSettingCommandPacket() {
		super((byte) 0x09, (byte) 0x08);
		packageNameSet = new HashSet<>();
		enable = true;
		textColor = -1;
		icon = ICON_NONE;
	}

	/**
	 * Each preset factory builds a fresh instance from the constructor defaults, sets the icon and
	 * adds one default package name. Every call returns a new object, so editing one result does
	 * not change later presets.
	 */
	public static DisplayNotificationSettingCommandPacket getDefaultSmsSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_SMS;
		packet.addPackageName(DEFAULT_SMS_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultMusicSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_MUSIC;
		// The Music and Melon presets share this text colour and KakaoTalk uses its own; all other
		// presets keep the constructor's -1.
		packet.textColor = -12996114;
		packet.addPackageName(DEFAULT_MUSIC_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultPodcastSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_PODCAST;
		packet.addPackageName(DEFAULT_PODCAST_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultMovieSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_MOVIE;
		packet.addPackageName(DEFAULT_MOVIE_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultNewsSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_NEWS;
		packet.addPackageName(DEFAULT_NEWS_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultRadioSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_RADIO;
		packet.addPackageName(DEFAULT_RADIO_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultCallSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_CALL;
		packet.addPackageName(DEFAULT_CALL_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultEmailSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_EMAIL;
		packet.addPackageName(DEFAULT_EMAIL_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultObd2SettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_OBD2;
		packet.addPackageName(DEFAULT_OBD2_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultKakaotalkSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_KAKAO_TALK;
		packet.textColor = -335616;
		packet.addPackageName(DEFAULT_KAKAO_TALK_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultFacebookSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_FACEBOOK;
		packet.addPackageName(DEFAULT_FACEBOOK_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultLineSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_LINE;
		packet.addPackageName(DEFAULT_LINE_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultWhatsAppSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_WHATSAPP;
		packet.addPackageName(DEFAULT_WHATSAPP_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultSkypeMessengerSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_SKYPE;
		packet.addPackageName(DEFAULT_SKYPE_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultWechatSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_WECHAT;
		packet.addPackageName(DEFAULT_WECHAT_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultViberSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_VIBER;
		packet.addPackageName(DEFAULT_VIBER_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultTangoSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_TANGO;
		packet.addPackageName(DEFAULT_TANGO_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultNimbuzzSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_NIMBUZZ;
		packet.addPackageName(DEFAULT_NIMBUZZ_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultKikSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_KIK;
		packet.addPackageName(DEFAULT_KIK_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultTelegramSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_TELEGRAM;
		packet.addPackageName(DEFAULT_TELEGRAM_PACKAGE_NAME);
		return packet;
	}

	public static DisplayNotificationSettingCommandPacket getDefaultMelonSettingPacket() {
		DisplayNotificationSettingCommandPacket packet = new DisplayNotificationSettingCommandPacket();
		packet.icon = ICON_MELON;
		packet.textColor = -12996114;
		packet.addPackageName(DEFAULT_MELON_PACKAGE_NAME);
		return packet;
	}

	/**
	 * A null name is accepted by the HashSet but makes appendPayload fail, because
	 * DataOutputStream.writeUTF throws NullPointerException on null.
	 */
	public final void addPackageName(String packageName) {
		packageNameSet.add(packageName);
	}

	/**
	 * Writes enable as 1 byte, then textColor, icon and the set size as 4-byte big-endian ints,
	 * then each name with writeUTF (a 2-byte length plus modified UTF-8). Example: enabled,
	 * textColor -1, ICON_SMS and only "com.cydevia.sms" gives 1 + 4 + 4 + 4 + 2 + 13 = 28 bytes. A
	 * name whose encoding exceeds 65535 bytes makes writeUTF throw UTFDataFormatException, which
	 * reaches the caller after the earlier fields are already written.
	 */
	@Override
	public void appendPayload(DataOutputStream buffer) throws Exception {
		buffer.writeBoolean(enable);
		buffer.writeInt(textColor);
		buffer.writeInt(icon);
		// The count goes before the names so parsePayload knows how many readUTF calls to make.
		buffer.writeInt(packageNameSet.size());
		for (String packageName : packageNameSet) {
			buffer.writeUTF(packageName);
		}
	}

	/**
	 * Matching uses exact String equality, so a name differing only in case is reported as absent.
	 */
	public final boolean containPackageName(String packageName) {
		return packageNameSet.contains(packageName);
	}

	public final int getIcon() {
		return icon;
	}

	/**
	 * Returns a new ArrayList built from the set, so changes to the list do not reach the packet.
	 * Its order is whatever the HashSet yields.
	 */
	public final List<String> getPackageNameList() {
		return new ArrayList<String>(packageNameSet);
	}

	public final int getTextColor() {
		return textColor;
	}

	public final boolean isEnable() {
		return enable;
	}

	/**
	 * Reads the fields in the same order appendPayload writes them. A null buffer leaves every
	 * field untouched and still returns true. On any read failure it prints the stack trace and
	 * returns false, and fields read before the failure stay overwritten.
	 */
	@Override
	public boolean parsePayload(DataInputStream buffer) {
		if (buffer != null) {
			try {
				enable = buffer.readBoolean();
				textColor = buffer.readInt();
				icon = buffer.readInt();
				
				// Clearing first makes the parsed names replace, not merge with, names added
				// earlier. If reading stops partway, the set holds only the names read so far. A
				// zero or negative count leaves it empty because the loop body never runs.
				packageNameSet.clear();
				int packageNameSetSize = buffer.readInt();
				for(int i = 0; i < packageNameSetSize; i++) {
					packageNameSet.add(buffer.readUTF());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final void removePackageName(String packageName) {
		packageNameSet.remove(packageName);
	}

	public final void setEnable(boolean enable) {
		this.enable = enable;
	}

	public final void setIcon(int icon) {
		this.icon = icon;
	}

	public final void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Prints at most five package names: count rises after each name, and once it passes 4 the
	 * loop appends "..." and stops. With exactly five names, "..." still follows the fifth; with
	 * six, the sixth is left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("[");
		builder.append("enable : ");
		builder.append(enable);
		builder.append(", textColor : ");
		builder.append(textColor);
		builder.append(", icon : ");
		builder.append(icon);
		builder.append(", package name count : ");
		builder.append(packageNameSet.size());
		builder.append(", package name list[");
		int count = 0;
		for(String packageName : packageNameSet) {
			if(count > 0) {
				builder.append(", ");
			}
			builder.append(packageName);
			count++;
			if(count > 4) {
				builder.append("...");
				break;
			}
		}
		// The first bracket closes the name list and the second closes the whole description.
		builder.append("]");
		builder.append("]");
		return builder.toString();
	}

}
