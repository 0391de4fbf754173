/*
 * Declares a byte supplier that moves up to byteCount bytes into a sink Buffer, returns a count,
 * and exposes a Timeout.
 */
package buffers

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

/**
 * Supplies a stream of bytes.
 */
interface Source : Closeable {
  /**
   * Reads bytes from this source into `sink`, up to `byteCount`.
   */
  @Throws(IOException::class)
  fun read(sink: Buffer, byteCount: Long): Long

  /** Returns the timeout for this source.  */
  fun timeout(): Timeout

  @Throws(IOException::class)
  override fun close()
}
