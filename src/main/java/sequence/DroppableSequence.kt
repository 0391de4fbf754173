/*
 * Contract for sequences that can absorb a further drop of n leading elements.
 */
package sequence

interface DroppableSequence<T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
}
