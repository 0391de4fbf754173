/*
 * Defines a flow whose values come from producer code running in its own coroutine and are
 * forwarded through a channel. Collecting opens a new scope. produceChannel then builds the
 * channel from capacity and onBufferOverflow and starts collectTo in a coroutine whose context
 * combines the scope's context with this flow's context. The channel's values are emitted to the
 * collector. toString lists only the settings that differ from their defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow.channel

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext

/**
 * 주어진 컨텍스트와 버퍼 설정으로 채널을 만들어 값을 내보내는 흐름.
 */
abstract class ChannelFlow<T>(
    @JvmField val context: CoroutineContext,
    @JvmField val capacity: Int,
    @JvmField val onBufferOverflow: BufferOverflow
) : Flow<T> {

    // 채널을 만든 코루틴 안에서 scope로 값을 보낸다.
    abstract suspend fun collectTo(scope: ProducerScope<T>)

    override suspend fun collect(collector: FlowCollector<T>) {
        // 새 스코프에서 채널을 만들고 그 값을 모두 collector로 내보낸다.
        coroutineScope {
            val channel = produceChannel(this)
            collector.emitAll(channel)
        }
    }

    // 채널을 만들고 collectTo를 실행하는 코루틴을 ATOMIC으로 시작한다.
    @OptIn(InternalCoroutinesApi::class)
    open fun produceChannel(scope: CoroutineScope): ReceiveChannel<T> {

        // capacity가 -3이면 채널은 -2로 만든다.
        val channelCapacity = when (capacity) {
            -3 -> -2
            else -> capacity
        }

        // The producer sends through the coroutine object, which serves as both the send scope and
        // the returned channel.
        val block: suspend ProducerScope<T>.() -> Unit = { collectTo(this) }
        val channel = Channel<T>(channelCapacity, onBufferOverflow)
        val coroutine = ProducerCoroutine<T>(scope.newCoroutineContext(context), channel)
        // With ATOMIC start, the producer coroutine begins running even if the scope is cancelled
        // before it is dispatched.
        CoroutineStart.ATOMIC.invoke(block, coroutine, coroutine)
        return coroutine
    }

    // toString에 덧붙일 설명, 기본은 없음
    open fun describeSource(): String? = null

    override fun toString(): String {
        val collection = ArrayList<String>(4)
        describeSource()
            ?.let { collection.add(it) }

        if (context != EmptyCoroutineContext)
            collection.add("context=$context")
        // Example: an empty context, capacity -3, SUSPEND and a null describeSource print just the
        // class name followed by empty brackets.
        if (capacity != -3)
            collection.add("capacity=$capacity")
        if (onBufferOverflow != BufferOverflow.SUSPEND)
            collection.add("onBufferOverflow=$onBufferOverflow")

        return "${javaClass.simpleName}[${collection.joinToString(", ")}]"
    }

}
