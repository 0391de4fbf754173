/*
 * Exposes a bare iterator as a GuardSegment wrapped in OnceSequence.
 */
package sequence

import collections.CollectionUtils

open class Sequences : CollectionUtils() {
    companion object {
        @JvmStatic fun <T> asSequence(iterator: Iterator<T>): GuardSegment<T> {
            val sequence: GuardSegment<T> = object : GuardSegment<T> {
                // Every call returns the same captured iterator, not a fresh one.
                override fun iterator(): Iterator<T> = iterator
            }
            // The wrapped iterator can be walked only once
            return when (sequence) {
                is OnceSequence<*> -> sequence
                else -> OnceSequence(sequence)
            }
        }
    }
}
