/*
 * Adapts a Sequence of nullable values so it works wherever an Iterable is expected.
 */
package sequence

class SequenceIterable(val sequence: Sequence<Any?>) : Iterable<Any?> {
    override fun iterator() = sequence.iterator()
}
