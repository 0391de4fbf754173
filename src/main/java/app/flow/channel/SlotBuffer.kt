/*
 * Holds a lazily allocated slot array with head and tail indices.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_TYPE_PARAMETER_BOUND")

package app.flow.channel

import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot

abstract class SlotBuffer<S : AbstractSharedFlowSlot<*>> {

    // Storage that keeps slots. Could be null initially.
    @JvmField
    var slots: Array<S?>? = null

    @JvmField
    var head = 0

    @JvmField
    var tail = 0
}
