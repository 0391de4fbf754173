/*
 * Lazily skips the first count elements of source, despite the class name, and lets further drops
 * merge into one wrapper. Each iterator() call keeps its own counter and pulls the skipped
 * elements only on the first hasNext or next.
 */
package sequence

class TakeSequence<T>(
        val source: Sequence<T>,
        val count: Int
) : Sequence<T>, DroppableSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        // Drops add up: dropping 2 from a wrapper of 3 gives one wrapper of 5 over the same
        // source.
        val newCount = count + n
        // A negative sum means the count overflowed, so the drops are nested instead
        return if (newCount < 0)
            TakeSequence(this, n)
        else
            TakeSequence(source, newCount)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var left = count
        val iterator = source.iterator()

        // Consumes the elements that are still to be dropped
        private fun skip() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun hasNext(): Boolean {
            skip()
            return iterator.hasNext()
        }

        override fun next(): T {
            skip()
            return iterator.next()
        }
    }
}
