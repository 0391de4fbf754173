/*
 * Wraps an upstream flow and leaves the per-value work to collectImpl in subclasses. The subclass
 * then runs either directly in the collector's coroutine or behind ChannelFlow's channel. On the
 * channel path, collectTo wraps the producer scope as a collector so collectImpl can emit into the
 * channel. toString places the upstream before this flow's own settings.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR")

package app.flow.channel

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NopCollector
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

/**
 * 상위 흐름(upstream)을 수집해 값을 내보내는 ChannelFlow.
 */
abstract class ChannelFlowOperator<S, T>(
    // 상위 원본 흐름.
    @JvmField val upstream: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    abstract suspend fun collectImpl(collector: FlowCollector<T>)

    /**
     * capacity가 -3이면 컨텍스트가 같을 때 바로, 인터셉터만 같을 때는
     * 새 컨텍스트에서 디스패치 없이 채널을 거치지 않고 수집한다.
     */
    override suspend fun collect(collector: FlowCollector<T>) {
        when (capacity) {
            -3 -> {
                // Adding this flow's context to the caller's context shows whether switching to it
                // would change anything.
                val collectContext = coroutineContext
                val newContext = collectContext + context
                // 컨텍스트가 같으면 바로 수집
                if (newContext == collectContext) {
                    collectImpl(collector)
                    return
                }
                // 인터셉터가 같으면 디스패치 없이 새 컨텍스트에서 수집
                if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                    val target: FlowCollector<T> =
                        when {
                            // Collectors of these two types are passed through unchanged; any
                            // other is wrapped together with the current coroutine context before
                            // collection moves to the new context.
                            collector is SendingCollector<*> || collector is NopCollector -> collector
                            else -> UndispatchedContextCollector(collector, coroutineContext)
                        }
                    withContextUndispatched(newContext, target, threadContextElements(newContext)) { value: FlowCollector<T> -> collectImpl(value) }
                    return
                }
            }
        }
        // Reached for any capacity other than -3, and for -3 when the interceptors differ.
        super.collect(collector)
    }

    // scope로 보내는 collector로 감싸서 수집한다.
    override suspend fun collectTo(scope: ProducerScope<T>) {
        collectImpl(SendingCollector(scope))
    }

    override fun toString(): String = "$upstream -> ${super.toString()}"
}
