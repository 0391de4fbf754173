/*
 * Presents bytes spread over several arrays as one ByteString without copying them up front. Every
 * accessor walks directory: entry s, below the segment count, is the cumulative end offset of
 * segment s, and entry segment count plus s is where that segment's bytes start in its array. The
 * superclass is given an empty array, so each method reads _segments instead. Text, encoding and
 * lowercase methods first flatten everything through toByteArray. Indexing, comparison, hashing,
 * digest and write read the segments in place.
 */
package buffers

import java.security.MessageDigest
import segments.segment

/**
 * A byte string made of several segments. `directory` holds, for each segment, its cumulative
 * end offset, followed by the start position of its bytes in the segment's array.
 */
internal class SegmentedByteString(
    @Transient @JvmField val _segments: Array<ByteArray>,
    @Transient @JvmField val directory: IntArray
) : ByteString(
    ByteString.EMPTY.data
) {
    /**
     * Copies every byte into a single ByteString, so utf8, base64, toAsciiLowercase and toString
     * pay a full copy on each call.
     */
    fun toByteString() = ByteString(toByteArray())
    override fun utf8() = toByteString().utf8()

    /**
     * The total length is the last cumulative end. Example: directory [4, 6, 3, 0] describes two
     * segments, 4 bytes from index 3 and then 2 bytes from index 0, and gives a size of 6.
     */
    override fun getSize() = directory[_segments.size - 1]

    override fun base64() = toByteString().base64()

    override fun digest(algorithm: String): ByteString {
        val d = MessageDigest.getInstance(algorithm)
        var previousEnd: Int = 0
        for ((s, segment) in _segments.withIndex()) {
            val start = directory[_segments.size + s]
            val end = directory[s]
            val segmentDataStart = start

            // A segment's length is its end minus the previous end. The slices are fed in order,
            // so the digest matches the digest of the flattened bytes. An unknown algorithm name
            // makes getInstance throw.
            d.update(segment, segmentDataStart, end - previousEnd)
            previousEnd = end
        }
        return ByteString(d.digest())
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares bytes through rangeEquals, so any ByteString with the same content is
        // equal, however its bytes are split.
        return other === this || (other is ByteString && other.size == size && rangeEquals(0, other, 0, size))
    }

    override fun hashCode(): Int {
        var result = hashCodeCache
        // Zero means the hash is not yet computed, so content whose hash is exactly 0 is
        // recomputed on every call.
        if (result != 0) return result

        result = 1
        var previousEnd: Int = 0
        for ((s, segment) in _segments.withIndex()) {
            val start = directory[_segments.size + s]
            val end = directory[s]
            val segmentStart = start
            val segmentSize = end - previousEnd

            for (j in segmentStart until segmentStart + segmentSize ) {
                // This is 31 times h plus the byte, run over all bytes in order from a start of 1,
                // so the result does not depend on how the bytes are segmented.
                result = 31 * result + segment[j]
            }
            previousEnd = end
        }

        return result.also { hashCodeCache = it }
    }

    /**
     * Returns a fresh copy on every call, never a backing array.
     */
    override fun internalArray() = toByteArray()

    override operator fun get(pos: Int): Byte {
        checkOffsetAndCount(directory[_segments.size - 1].toLong(), pos.toLong(), 1L)

        val n = segment(this, pos)
        // Example with directory [4, 6, 3, 0], pos 5 and n 1: segmentOffset is 4 and segmentPos is
        // 0, so the read is _segments[1][1].
        val segmentOffset = if (n == 0) 0 else directory[n - 1]
        val segmentPos = directory[_segments.size + n]

        return _segments[n][pos - segmentOffset + segmentPos]
    }

    override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        var offset = offset
        var otherOffset = otherOffset

        // Only this string's bounds are checked here. Bounds on other are left to
        // other.rangeEquals.
        if (offset < 0 || offset > size - byteCount) return false
        var endOffset = offset + byteCount
        var s = segment(this, offset)
        while (offset < endOffset) {
            val segmentStart = if (s == 0) 0 else directory[s - 1]
            val size = directory[s] - segmentStart
            val segmentOffset = directory[_segments.size + s]
            // Each pass stops at the end of segment s or at endOffset. Example with the directory
            // above, offset 2 and count 3: first 2 bytes from array index 5 of segment 0, then 1
            // byte from index 0 of segment 1.
            val limit = minOf(endOffset, size + segmentStart)
            val arrayOffset = segmentOffset + (offset - segmentStart)
            val segmentLimit = limit - offset
            if (!other.rangeEquals(otherOffset, _segments[s], arrayOffset, segmentLimit)) return false
            otherOffset += segmentLimit
            offset += segmentLimit
            ++s
        }
        return true
    }

    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        var offset = offset
        var otherOffset = otherOffset

        // Both ranges are checked up front, so arrayRangeEquals is only reached with in-range
        // indexes.
        if (offset < 0 || offset > size - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount) return false
        var endOffset = offset + byteCount
        var s = segment(this, offset)
        while (offset < endOffset) {
            val segmentStart = if (s == 0) 0 else directory[s - 1]
            val size = directory[s] - segmentStart
            val segmentOffset = directory[_segments.size + s]
            val limit = minOf(endOffset, size + segmentStart)
            val segmentLimit = limit - offset
            val arrayOffset = segmentOffset + (offset - segmentStart)
            if (!arrayRangeEquals(_segments[s], arrayOffset, other, otherOffset, segmentLimit)) return false
            otherOffset += segmentLimit
            offset += segmentLimit
            ++s
        }
        return true
    }

    override fun toAsciiLowercase() = toByteString().toAsciiLowercase()

    override fun toByteArray(): ByteArray {
        val result = ByteArray(size)
        var previousEnd: Int = 0
        var resultPos: Int = 0
        for ((s, segment) in _segments.withIndex()) {
            val start = directory[_segments.size + s]
            val end = directory[s]
            val pos = start
            val size = end - previousEnd
            // Copies each segment's slice in turn. The slice length again comes from the
            // difference between consecutive cumulative ends.
            System.arraycopy(segment, pos, result, resultPos, size)
            resultPos += size
            previousEnd = end
        }
        return result
    }

    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        var endOffset = offset + byteCount
        var s = segment(this, offset)
        var pos = offset
        while (pos < endOffset) {
            val segmentStart = if (s == 0) 0 else directory[s - 1]
            val size = directory[s] - segmentStart
            val segmentOffset = directory[_segments.size + s]
            val limit = minOf(endOffset, size + segmentStart)
            val arrayOffset = segmentOffset + (pos - segmentStart)
            val segmentLimit = limit - pos
            // The slice wraps the segment's own array without copying. Because shared is true,
            // SegmentPool.recycle will refuse these segments, and owner is false.
            val head = BufferSegment(_segments[s], arrayOffset, arrayOffset + segmentLimit, true,  false)
            // An empty buffer becomes a one-element circular list. Otherwise push is called on the
            // tail, head.prev.
            if (buffer.head == null) {
                head.prev = head
                head.next = head.prev
                buffer.head = head.next
            } else {
                buffer.head!!.prev!!.push(head)
            }
            pos += segmentLimit
            ++s
        }
        // The buffer's size grows once by byteCount, after all slices are linked.
        buffer.size += byteCount
    }

    override fun toString() = toByteString().toString()
}
