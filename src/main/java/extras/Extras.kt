/*
 * Holds typed key/value extras: the shared map keeps the entries, and each subclass decides how
 * get reads them.
 */
package extras

import extras.Extras.Key

/**
 * A map of [Key]/value pairs.
 *
 * Use [Key] to access the values you're interested in.
 *
 * @see EmptyExtras
 * @see MutableExtras
 */
abstract class Extras internal constructor() {

    /**
     * Entry storage read by subclasses.
     */
    internal val map = mutableMapOf<Key<*>, Any?>()

    /**
     * Returns the value stored for the given [key], or null if there is none.
     */
    abstract fun <T> get(key: Key<T>): T?

    /**
     * An object defining the [Key] and type for an entry in the [Extras].
     */
    interface Key<T>

    /**
     * An empty [Extras] holder.
     */
    object EmptyExtras : Extras() {

        // Ignores the map, so lookups here always yield null.
        override fun <T> get(key: Key<T>): T? = null
    }
}
