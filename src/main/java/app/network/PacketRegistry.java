/*
 * Builds a map at construction time from a packet's command and two parameters to the concrete
 * packet class that reports them. It scans every class in the app's code archives and instantiates
 * each public, non-abstract BasePacket subclass named ...EventPacket (the packets the HUD sends) that
 * has a no-argument constructor. Each class is
 * keyed by the values its instance returns. Failures while reading archives or classes are
 * swallowed, so the map holds only the classes that loaded cleanly.
 */
package app.network;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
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

			ArrayList<File> paths = new ArrayList<>();
			
			File archive = new File(context.getPackageCodePath());

			// Use every .apk next to the code path, or the code path itself if there are none
			File parent = archive.getParentFile();
			File[] splits = parent.listFiles(new ApkFilenameFilter(this));
			// listFiles returns null when the directory cannot be read. That case and an empty
			// result both fall back to the single code path.
			if (splits != null && splits.length > 0) {
				paths.addAll(Arrays.asList(splits));
			}else{
				paths.add(archive);
			}
				
			
			// Look inside each path for implementations of BasePacket
			for (File file : paths) {
				try {
					DexFile dexFile = new DexFile(file);
					Enumeration<String> classNameIterator = dexFile.entries();

					while (classNameIterator.hasMoreElements()) {
						String className = classNameIterator.nextElement();
						// Only the events the HUD sends are read: the app's own commands share keys with them
						// (the incoming-call notification and the UART event are both 1,1,0).
						if (!className.endsWith("EventPacket")) continue;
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
					dexFile.close();
				} catch (Exception e) {
					// don't worry about it
				}
			}
		} catch(Exception x) {
			x.printStackTrace();
		}
	}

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
