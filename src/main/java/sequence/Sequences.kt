/*
 * Exposes a bare iterator as a Sequence wrapped in ConstrainedOnceSequence.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package sequence

import kotlin.sequences.ConstrainedOnceSequence

open class Sequences {
    companion object {
        @JvmStatic fun <T> asSequence(iterator: Iterator<T>): Sequence<T> {
            val sequence: Sequence<T> = object : Sequence<T> {
                // Every call returns the same captured iterator, not a fresh one.
                override fun iterator(): Iterator<T> = iterator
            }
            // The wrapped iterator can be walked only once
            return when (sequence) {
                is ConstrainedOnceSequence<*> -> sequence
                else -> ConstrainedOnceSequence(sequence)
            }
        }
    }
}
