/*
 * Maps source elements through transformer lazily, one per next call, so nothing is computed ahead
 * and each iterator() call starts a fresh source pass.
 */
package sequence

class TransformSequence<T, R>
(
        @JvmField val source: Sequence<T>,
        @JvmField val transformer: (T) -> R
)
    : Sequence<R> {

    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = source.iterator()
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
