/*
 * Holds a lazily allocated slot array with head and tail indices.
 */
package app.flow.channel

import app.flow.channel.c_2

abstract class SlotBuffer<S : c_2<*>> {

    // Storage that keeps slots. Could be null initially.
    @JvmField
    var slots: Array<S?>? = null

    @JvmField
    var head = 0

    @JvmField
    var tail = 0
}
