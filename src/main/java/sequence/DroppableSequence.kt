/*
 * Contract for sequences that can absorb a further drop of n leading elements.
 */
package sequence

interface DroppableSequence<T> : GuardSegment<T> {
    fun drop(n: Int): GuardSegment<T>
}
