/*
 * Builds a map at construction time from a packet's command and two parameters to the concrete
 * packet class that reports them. It loads each class the HUD sends (HUD_PACKETS) and instantiates
 * each public, non-abstract BasePacket subclass that has a no-argument constructor. Each class is
 * keyed by the values its instance returns. Failures while loading classes are swallowed, so the
 * map holds only the classes that loaded cleanly.
 */
package app.network;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import com.cydevia.network.packet.BasePacket;

public abstract class PacketRegistry {

	public final HashMap<PacketKey, Class> packetClasses = new HashMap<>();
	public HashMap<PacketListener, PacketClassSet> listeners = new HashMap<>();
	
	public PacketRegistry(Context context) {
		try {
			// Find all public, non-abstract BasePacket classes with a no-argument constructor
			// and store them in the map keyed by their command and parameters
			ClassLoader classLoader = context.getClassLoader();

			// The classes the HUD sends: the app's own commands are left out, since some of them
			// share a key with an event (the incoming-call notification and the UART event are 1,1,0).
			for (String className : HUD_PACKETS) {
						// Each class has its own try block, so a class that fails to load or
						// instantiate is skipped without stopping the scan.
						try {
							Class c = classLoader.loadClass(className);
							int modifiers = c.getModifiers();
							if (!Modifier.isAbstract(modifiers) && Modifier.isPublic(modifiers) && BasePacket.class.isAssignableFrom(c)) {
								Constructor[] constructors = c.getDeclaredConstructors();
								boolean hasEmptyConstructor = false;
								for (Constructor constructor : constructors) {
									if (constructor.getParameterTypes().length == 0) {
										hasEmptyConstructor = true;
										break;
									}
								}

								if (hasEmptyConstructor) {
									// A private no-argument constructor still sets the flag.
									// newInstance then throws, and the catch skips that class.
									BasePacket basePacket = (BasePacket) c.newInstance();
									// If two classes report the same key, only the one found last
									// stays in the map.
									packetClasses.put(new PacketKey(basePacket.getCommand(), basePacket.getParam1(), basePacket.getParam2()), c);
								}
							}
						} catch (Exception e) {
							// don't worry about it
						}
			}
		} catch(Exception x) {
			x.printStackTrace();
		}
	}

	static final String[] HUD_PACKETS = {
			"com.cydevia.network.packet.event.BluetoothConnectionEventPacket",
			"com.cydevia.network.packet.event.BluetoothDeviceFoundEventPacket",
			"com.cydevia.network.packet.event.BluetoothDeviceListEventPacket",
			"com.cydevia.network.packet.event.BluetoothPairingEventPacket",
			"com.cydevia.network.packet.event.BluetoothStatusEventPacket",
			"com.cydevia.network.packet.event.CydeviaAppConnectionEventPacket",
			"com.cydevia.network.packet.event.CydeviaAppStartEventPacket",
			"com.cydevia.network.packet.event.HudBrightnessAutoCalculatedValueEventPacket",
			"com.cydevia.network.packet.event.HudPushReceivedEventPacket",
			"com.cydevia.network.packet.event.HudSignInformationEventPacket",
			"com.cydevia.network.packet.event.HudSystemPropertyResponseEventPacket",
			"com.cydevia.network.packet.event.HudVersionEventPacket",
			"com.cydevia.network.packet.event.OBDConnectionEventPacket",
			"com.cydevia.network.packet.event.OBDIIStatusEventPacket",
			"com.cydevia.network.packet.event.OBDIIVersionEventPacket",
			"com.cydevia.network.packet.event.SoftwareUpdateEventPacket",
			"com.cydevia.network.packet.event.UartConnectionEventPacket",
			"com.cydevia.network.packet.event.WifiSTAStatusEventPacket",
			"com.cydevia.network.packet.diagnostic.CrushLogDiagnosticEventPacket",
			"com.cydevia.network.packet.diagnostic.RemainDiagnosticLogEventPacket",
	};

	public interface PacketListener {

		public void onPacket(BasePacket basePacket);
	}

	public class PacketKey {

		public byte command;
		public byte param1;
		public byte param2;
		
		public PacketKey(byte command, byte param1, byte param2) {
			this.command = command;
			this.param1 = param1;
			this.param2 = param2; 
		}
		
		@Override
		public boolean equals(Object o) {
			if(o instanceof PacketKey) {
				PacketKey other = (PacketKey) o;
				if(command==other.command && param1==other.param1 && param2==other.param2) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			// Packs the three bytes into one int. For example, command 1, param1 2 and param2 3
			// give 0x010203.
			int result = (int) command;
			result = result << 8 | (int) param1;
			result = result << 8 | (int) param2;
			return result;
		}
		
		@Override
		public String toString() {
			return "command["+command+"] param1["+param1+"] param2["+param2+"]";
		}
	}

}
