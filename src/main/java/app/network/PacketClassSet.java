/*
 * Holds a set of packet classes and admits only non-null classes that are assignable to
 * BasePacket. Adding a class that is already present leaves the set unchanged but still returns
 * true.
 */
package app.network;

import java.util.HashSet;

import com.cydevia.network.packet.BasePacket;

public class PacketClassSet {

	/**
	 * Set of classes. These classes must all implement BasePacket. This adder enforces this.
	 */
	public HashSet<Class> classes = new HashSet<Class>();

	/**
	 * Adds the packet class. This class must implement BasePacket
	 * @return true if the class is an implementation of BasePacket, else false
	 */
	@SuppressWarnings("unchecked")
	public boolean addPacketClass(Class clazz) {
		if (clazz != null && BasePacket.class.isAssignableFrom(clazz)) {
			classes.add(clazz);
			return true;
		} else {
			return false;
		}
	}
}
