/*
 * Copies another Extras' entries at creation and looks values up by key.
 */
package extras

import extras.Extras.Key

internal class MutableExtras(initialExtras: Extras) : Extras() {

    init {
        map += initialExtras.map
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: Key<T>): T? {
        return map[key] as? T
    }
}
