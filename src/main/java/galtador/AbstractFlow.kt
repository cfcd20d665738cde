/*
 * Wraps each collection in a SafeFlowCollector built from the caller's coroutine context, then
 * runs collectImpl. releaseIntercepted is called afterwards, even when collection fails.
 */
package galtador

import flowinternal.SafeFlowCollector
import kotlin.coroutines.coroutineContext

public abstract class AbstractFlow<T> : Flow<T> {
    public final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeFlowCollector(collector, coroutineContext)
        return try {
            collectImpl(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
    /**
     * Subclasses emit only through the wrapped collector passed in here.
     */
    public abstract suspend fun collectImpl(collector: FlowCollector<T>)
}
