/*
 * When the timer fires, closes the wrapped socket so that blocked socket I/O fails. Timeouts are
 * reported as SocketTimeoutException, with any cause attached.
 */
package buffers

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/** An [AsyncTimeout] that calls [Socket.close] when the timeout occurs. */
class SocketAsyncTimeout(@JvmField val socket: Socket) : AsyncTimeout() {
  override fun newTimeoutException(cause: IOException?): IOException {
    val e = SocketTimeoutException("timeout")
    cause?.run { e.initCause(this) }
    return e
  }

  /**
   * Failures to close are only logged. An AssertionError that isIgnorableAssertion accepts is
   * logged the same way, and any other is rethrown.
   */
  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      if (isIgnorableAssertion(e)) {
        logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
      } else {
        throw e
      }
    }
  }
}
