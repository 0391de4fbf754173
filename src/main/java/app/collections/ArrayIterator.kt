/*
 * Iterates over an array in order and throws NoSuchElementException once it passes the end.
 */
package app.collections

import java.util.NoSuchElementException

internal class ArrayIterator<T>(val array: Array<out T>) : Iterator<T> {
    var index = 0
    override fun hasNext() = index < array.size
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so a failed call leaves index unchanged.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
