/*
 * Adapts a GuardSegment of nullable values so it works wherever an Iterable is expected.
 */
package sequence

class SequenceIterable(val sequence: GuardSegment<Any?>) : Iterable<Any?> {
    override fun iterator() = sequence.iterator()
}
