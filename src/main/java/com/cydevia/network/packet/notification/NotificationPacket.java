/*
 * Abstract base for notification packets that share one wire layout: packageName in modified
 * UTF-8, then title and message, each as a 2-byte length followed by raw bytes. Each subclass
 * fixes a category through the constructor, which passes it to BasePacket as the second byte, and
 * getCategory returns the inherited param1. appendPayload and parsePayload are final, so every
 * category keeps the same layout.
 */
package com.cydevia.network.packet.notification;

import com.cydevia.network.packet.BasePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class NotificationPacket extends BasePacket
{
	// Constants
	public static final byte CATEGORY_ID_NONE=0;
	public static final byte CATEGORY_ID_INCOMING_CALL=1;
	public static final byte CATEGORY_ID_MISSED_CALL=2;
	public static final byte CATEGORY_ID_VOICE_MAIL=3;
	public static final byte CATEGORY_ID_SOCIAL=4;
	public static final byte CATEGORY_ID_SCHEDULE=5;
	public static final byte CATEGORY_ID_EMAIL=6;
	public static final byte CATEGORY_ID_NEWS=7;
	public static final byte CATEGORY_ID_HEALTH_AND_FITNESS=8;
	public static final byte CATEGORY_ID_BUSINESS_AND_FINANCE=9;
	public static final byte CATEGORY_ID_LOCATION=10;
	public static final byte CATEGORY_ID_ENTERTAINMENT=11;
	public static final byte CATEGORY_ID_MUSIC = 12;
	public static final byte CATEGORY_ID_OBD2 = 13;
	public static final byte CATEGORY_ID_SPEED = 14;

	/**
	 * These default to empty strings rather than null. packageName must stay non-null because
	 * writeUTF throws on null, while a null title or message is sent as length 0.
	 */
	public String packageName="";
	public String title="";
	public String message="";

	// Constructor
	public NotificationPacket(byte categoryId)
	{
		super((byte)1,categoryId);
	}

	// Append Payload
	@Override
	public final void appendPayload(DataOutputStream dos) throws Exception
	{
        dos.writeUTF(packageName);

        // Title and message are written as a length prefix followed by the raw bytes
        if(title!=null)
        {
            // The length is the byte count in the platform default charset, not the character
            // count. For example, title "Hi" writes 0x0002 and then its two bytes, and writeShort
            // keeps only the low 16 bits of size.
            int size=title.getBytes().length;
            byte[] buffer=title.getBytes();

            dos.writeShort(size);
            dos.write(buffer);
        }
        else
        {
            // A null field becomes a zero length, so the receiver parses it back as an empty
            // string, not as null.
            dos.writeShort(0);
        }

        if(message!=null)
        {
            int size=message.getBytes().length;
            byte[] text=message.getBytes();

            dos.writeShort(size);
            dos.write(text);
        }
        else
        {
            dos.writeShort(0);
        }

	}

	public final byte getCategory()
	{
		return param1;
	}

	public final String getMessage()
	{
		return message;
	}

	public final String getPackageName()
	{
		return packageName;
	}

	public final String getTitle()
	{
		return title;
	}

	// Parse Payload
	@Override
	public final boolean parsePayload(DataInputStream dis)
	{
		try
		{
			if(dis!=null)
			{
				packageName=dis.readUTF();

				// Lengths are read unsigned, from 0 to 65535, matching the two bytes that
				// writeShort produced.
				int size=(int)dis.readUnsignedShort();
				byte[] buffer=new byte[size];

				dis.readFully(buffer);
				// The bytes are decoded with the platform default charset, like getBytes in
				// appendPayload.
				title=new String(buffer);

				size=(int)dis.readUnsignedShort();
				buffer=new byte[size];

				dis.readFully(buffer);
				message=new String(buffer);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return false;
		}

		return true;
	}

	public final void setMessage(String _message)
	{
		message=_message;
	}

	public final void setPackageName(String _packageName)
	{
		packageName=_packageName;
	}

	public final void setTitle(String _title)
	{
		title=_title;
	}

	// Object Methods
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append(getClass().getSimpleName());
		sb.append("["); sb.append("packageName : ");
		sb.append(packageName); sb.append(", title : ");
		sb.append(title); sb.append(", message : ");
		sb.append(message); sb.append("]");

		return sb.toString();
	}
}
