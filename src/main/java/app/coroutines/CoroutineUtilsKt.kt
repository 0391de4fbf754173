/*
 * Small standalone helpers: coroutine plumbing that builds scopes, cancels channels and runs a
 * block in the caller's thread, plus number, character, range and check utilities. The functions
 * share no state. runUndispatched wraps its continuation in a ScopeCoroutine and passes it to
 * startCoroutine. startCoroutine turns a direct result, a thrown error or a pending suspension
 * into the value the suspend machinery expects. The file-level suppressions let this code reach
 * kotlinx.coroutines internals such as ScopeCoroutine, makeCompletingOnce and unboxState.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:JvmName("CoroutineUtilsKt")

package app.coroutines

import android.util.TypedValue
import com.google.common.base.Strings
import com.google.common.base.VerifyException
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

public fun newScope(context: CoroutineContext): CoroutineScope {
  // A context with no Job gets a fresh one, so the scope can always be cancelled as a unit. A
  // context that already has a Job is used unchanged.
  val newCtx = if (context[kotlinx.coroutines.Job] == null) context + kotlinx.coroutines.Job() else context
  return kotlinx.coroutines.CoroutineScope(newCtx)
}

public fun closeChannel(channel: kotlinx.coroutines.channels.ReceiveChannel<*>, cause: Throwable?): Unit {
  // Null cancels with no cause. A CancellationException is passed through as it is. Any other
  // error is wrapped, so the original stays reachable as the cause.
  val cancellation: kotlinx.coroutines.CancellationException? = if (cause == null) {
    null
  }
  else if (cause is kotlinx.coroutines.CancellationException) {
    cause
  } else {
      kotlinx.coroutines.CancellationException("Channel was consumed, consumer had failed", cause)
  }
  channel.cancel(cancellation)
}

public fun checkRadix(radix: Int): Int {
  // Both ends are inclusive: 2 and 36 are returned, while 1 or 37 throw.
  if (radix in 2..36){
    return radix
  }
  throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
}

public suspend fun <R> runUndispatched(block: suspend CoroutineScope.() -> R): R = suspendCoroutineUninterceptedOrReturn { completion ->
  val scope = ScopeCoroutine(completion.context, completion)
  startCoroutine(scope, scope, block)
}

// Runs the block in the calling thread; returns COROUTINE_SUSPENDED while it or its children are still running.
public fun <T, R> startCoroutine(scope: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
  // A throw during the synchronous part becomes CompletedExceptionally, so it takes the same
  // completion path as a normal result.
  val result: Any? = try {
    block.startCoroutineUninterceptedOrReturn(receiver, scope)
  } catch (e: Throwable) {
    CompletedExceptionally(e)
  }
  if (result === COROUTINE_SUSPENDED) {
    return COROUTINE_SUSPENDED
  }
  val state = scope.makeCompletingOnce(result)
  // While child jobs are still active, the scope reports suspension and resumes completion later.
  if (state === COMPLETING_WAITING_CHILDREN) {
    return COROUTINE_SUSPENDED
  }
  if (state is CompletedExceptionally) {
    throw state.cause
  }
  return state.unboxState()
}

public fun toFailure(exception: kotlin.Throwable): Any {
  return kotlin.Result.Failure(exception)
}

public fun Int.dpToPx(): Int {
  // Uses the system display metrics, and toInt truncates: at density 1.5, 3 dp gives 4.5 and
  // returns 4.
  return TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    android.content.res.Resources.getSystem().displayMetrics
  ).toInt()
}
public inline fun Char.titlecaseChar(locale: Locale): String {
  val localizedUpper = this.toString().uppercase(locale)
  // Some characters uppercase to several: 'ß' gives "SS", which is returned as "Ss". The one
  // character tested below keeps its whole expansion.
  if (localizedUpper.length > 1) {
      return if (this == '\u0149') {
          localizedUpper
      } else localizedUpper[0] + localizedUpper.substring(1).lowercase(Locale.ROOT)
  }
  // A locale-specific mapping wins over Java's title-case table, such as 'i' to 'İ' in Turkish,
  // which differs from the root result 'I'.
  if (localizedUpper != this.toString().uppercase(Locale.ROOT)) {
      return localizedUpper
  }
  return java.lang.Character.toTitleCase(this).toString()
}

public inline fun kotlin.ranges.IntProgression.withStep(step: Int): kotlin.ranges.IntProgression {
  kotlin.require(step > 0) { "Step must be positive, was: $step." }
  // The new step keeps the old direction: (10 downTo 1).withStep(3) runs 10, 7, 4, 1.
  return kotlin.ranges.IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

public inline fun isBlank(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)


public inline fun charsEqual(first: Char, second: Char, ignoreCase: Boolean): Boolean = if (ignoreCase) {
  val uppercaseFirstChar = first.uppercaseChar()
  val uppercaseSecondChar = second.uppercaseChar()
  // Comparing the lowercase of both uppercase forms also matches characters whose uppercase forms
  // alone differ.
  uppercaseFirstChar == uppercaseSecondChar || uppercaseFirstChar.lowercaseChar() == uppercaseSecondChar.lowercaseChar()
} else {
  first == second
}
public inline fun roundToInt(receiver: Double): Int {
    if (receiver.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Out-of-range values saturate instead of wrapping. Math.round rounds halves up, so 2.5 gives
    // 3 and -2.5 gives -2.
    return when {
      receiver > Int.MAX_VALUE -> Int.MAX_VALUE
      receiver < Int.MIN_VALUE -> Int.MIN_VALUE
      else -> (Math.round(receiver)).toInt()
    }
}

@Suppress("UNCHECKED_CAST")
public inline fun appendValue(current: Any?, value: Any?): Any? =
    when (current) {
      // Null becomes the value itself, and a single value turns into a list of two. Later calls
      // append to that list in place.
      null -> value
      is ArrayList<*> -> (current as ArrayList<Any?>).also { it.add(value) }
      else -> ArrayList<Any?>(4).also { it.add(current); it.add(value) }
}

public inline fun Long.clampToInt(): Int {
  if(this > Int.MAX_VALUE){
    return Int.MAX_VALUE
  }
  if(this < Int.MIN_VALUE){
    return Int.MIN_VALUE
  }
  return this.toInt()
}

public inline fun minLong(a: Long, b: Long): Long = if (a > b) b else a


public inline fun Throwable.rethrowIfFatal(): Unit {
  // Fatal JVM errors are rethrown at once. Any other throwable returns normally for the caller to
  // handle.
  if (this is VirtualMachineError) throw this
  if (this is ThreadDeath) throw this
  if (this is LinkageError) throw this
}

public fun Any?.throwOnFailure(): Unit {
  if (this is kotlin.Result.Failure) throw this.exception
}
/**
 * An exclusive end of Int.MIN_VALUE would underflow when one is subtracted, so it gives an empty
 * range. For example, (0, 3) gives 0..2.
 */
public inline fun untilRange(start: Int, endExclusive: Int): IntRange = if (endExclusive <= Int.MIN_VALUE) IntRange.EMPTY else start..(endExclusive - 1)

public fun verifyState(expression: Boolean, errorMessageTemplate: String, errorMessageArg: Any?): Unit {
  if (!expression) {
    throw VerifyException(Strings.lenientFormat(errorMessageTemplate, errorMessageArg))
  }
}
