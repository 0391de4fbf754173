/*
 * Keeps a bounded pool of reusable segments in buckets picked by thread id, each bucket an
 * AtomicReference to the head of a singly linked stack. take locks a bucket by swapping in
 * EMPTY_SEGMENT while it pops, and recycle gives up without waiting when it sees that lock or
 * loses a compareAndSet race, so neither call blocks. The head segment's limit carries the byte
 * total of its whole bucket.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package buffers

import java.util.concurrent.atomic.AtomicReference
import okio.Segment

/**
 * A thread-safe pool of unused segments, split into buckets that are chosen by thread id.
 */
internal object SegmentPool {
    /**
     * A sentinel segment that marks a bucket as locked while a segment is taken from it.
     */
    @JvmField
    val EMPTY_SEGMENT = Segment(ByteArray(0), pos=0, limit=0, shared=false, owner=false)

    /**
     * The number of hash buckets: the number of processors rounded up to a power of 2.
     *
     * Each bucket of segments holds at most 65536 bytes.
     */
    @JvmField
    val hashBucketCount: Int = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)

    /**
     * One bucket per index. A bucket holds null when it is empty, and the head's next chains the
     * rest of its stack.
     */
    @JvmField
    val buckets = Array(hashBucketCount) { AtomicReference<Segment?>() }


    /** Puts `segment` into the pool, if it is eligible to be reused. */
    @JvmStatic
    fun recycle(segment: Segment) {
        // Only detached segments may be pooled, because next is overwritten below to link the
        // segment into the stack.
        require(segment.next === null && segment.prev === null)
        if (segment.shared) return  // This segment cannot be recycled.

        val threadSegments = currentThread()

        val oldHead = threadSegments.get()
        if (oldHead === EMPTY_SEGMENT) return  // A take is in progress. Don't pool this segment.

        // The head's limit holds the number of bytes pooled in this bucket.
        val oldLimit = if (oldHead === null) 0 else oldHead.limit
        // Example: with a head limit of 57344 the segment is still added and the new head
        // records 65536, so the next recycle into this bucket stops here.
        if (oldLimit >= 65536) return  // The pool is full.

        segment.next = oldHead
        segment.pos = 0
        // Every pooled segment counts as 8192 bytes toward the bucket total, whatever its array
        // really holds.
        segment.limit = oldLimit + 8192

        // If the head changed since it was read, the segment is dropped, and next is cleared so it
        // holds no link into the stack.
        if (!threadSegments.compareAndSet(oldHead, segment)) segment.next = null // Pool is contended.
    }


    /** Returns a new or recycled segment. */
    @JvmStatic
    fun take(): Segment {
        val threadSegments = currentThread()
        // Swapping in EMPTY_SEGMENT locks the bucket, so a concurrent recycle or take on it backs
        // off until the bucket is restored below.
        val first = threadSegments.getAndSet(EMPTY_SEGMENT)

        return when {
            // The bucket is not restored here, because the take that holds the lock will write it
            // back.
            first === EMPTY_SEGMENT -> Segment() // A take is in progress.
            first === null -> {
                threadSegments.set(null)
                Segment() // Pool is empty.
            }
            else -> {
                threadSegments.set(first.next)
                first.next = null
                // limit held the bucket's byte total, so it is zeroed; pos was already reset to
                // 0 by recycle.
                first.limit = 0
                first
            }
        }
    }

    /** Returns the segment pool which new segments come from, and old segments are recycled. */
    fun currentThread(): AtomicReference<Segment?> {
        // Pick a bucket from the current thread's id.
        val i = (Thread.currentThread().id and (hashBucketCount - 1L)).toInt()
        // Masking works only because hashBucketCount is a power of two. Example: thread id 13 with
        // 8 buckets gives 13 and 7 = 5.
        return buckets[i]
    }
}
