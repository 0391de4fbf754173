/*
 * Copies a collection's elements into an array without trusting its reported size, because the
 * iterator may yield fewer or more elements than that. copyToArray always returns a fresh array.
 * copyToArrayImpl fills the caller's array when it fits, following the Collection.toArray(T[])
 * convention of writing null after the last element.
 */
package app.collections

/**
 * A single shared result for every empty copy, so no array is allocated.
 */
internal val EMPTY_ARRAY = emptyArray<Any?>()

/** Copies the elements into a new array, coping with a size that changes while iterating. */
internal fun Collection<*>.copyToArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY
    val iterator = iterator()
    // The iterator may yield nothing even though the size was not zero
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var i = 0
    var result = arrayOfNulls<Any?>(size)
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // More elements than expected
            // Estimate size as (1.5 * i +1) and go on
            val newSize = (3 * i + 1).ushr(1).let { other -> if (other > i) other else { if (i >= Int.MAX_VALUE - 2) throw java.lang.OutOfMemoryError() else Int.MAX_VALUE - 2 } }
            result = result.copyOf(newSize)
        } else {
            // There were fewer elements than reported, so trim to exactly i.
            if (!iterator.hasNext()) return result.copyOf(i)
        }
    }
}

@PublishedApi
internal fun Collection<*>.copyToArrayImpl(array: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        // An empty result still writes null at slot 0 when the array has room.
        if (array.size > 0) array[0] = null
        return array
    }

    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }

    var i = 0

    // Reuse the given array if it is big enough, else allocate one of the same component type
    @Suppress("UNCHECKED_CAST") var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            // Array is full; return it if there are no more values
            if (!iterator.hasNext()) return result
            // Too many elements in this collection, allocate a bigger array
            // New size is estimated as "1.5x+1"
            val newSize = (3 * i + 1).ushr(1).let { other -> if (other > i) other else { if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError() else Int.MAX_VALUE - 2 } }
            result = result.copyOf(newSize)
        } else {
            if (!iterator.hasNext()) {
                // Collection has already ended
                return if (result === array) {
                    array[i] = null // null-terminate it at this point
                    array
                } else {
                    result.copyOf(i)
                }
            }
        }
    }
}
