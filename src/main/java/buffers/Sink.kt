/*
 * Declares a byte destination that takes bytes out of a Buffer, can be flushed and closed, and
 * exposes a Timeout.
 */
package buffers

import java.io.Closeable
import java.io.Flushable
import java.io.IOException
import okio.Buffer
import okio.Timeout

/**
 * Receives a stream of bytes.
 */
interface Sink : Closeable, Flushable {

  @Throws(IOException::class)
  fun write(source: Buffer, byteCount: Long)

  @Throws(IOException::class)
  override fun flush()

  fun timeout(): Timeout

  @Throws(IOException::class)
  override fun close()
}
