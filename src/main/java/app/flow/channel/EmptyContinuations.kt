/*
 * Exposes one shared empty continuation array as a static field.
 */
package app.flow.channel

import kotlin.coroutines.Continuation

// 길이 0인 Continuation 배열을 공유한다.
object EmptyContinuations {

    @JvmField
    val Continuation: Array<Continuation<Unit>?> = arrayOfNulls<Continuation<Unit>>(0)

}
