/*
 * When the timer fires, closes the wrapped socket so that blocked socket I/O fails. Timeouts are
 * reported as SocketTimeoutException, with any cause attached.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package buffers

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger
import okio.AsyncTimeout
import okio.isAndroidGetsocknameError

private val logger = Logger.getLogger("okio.Okio")

/** An [AsyncTimeout] that calls [Socket.close] when the timeout occurs. */
class SocketAsyncTimeout(@JvmField val socket: Socket) : AsyncTimeout() {
  override fun newTimeoutException(cause: IOException?): IOException {
    val e = SocketTimeoutException("timeout")
    cause?.run { e.initCause(this) }
    return e
  }

  /**
   * Failures to close are only logged. An AssertionError that isAndroidGetsocknameError accepts is
   * logged the same way, and any other is rethrown.
   */
  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      if (e.isAndroidGetsocknameError) {
        logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
      } else {
        throw e
      }
    }
  }
}
