/*
 * Drains a SuspendableAction into a FlowCollector. Each invoke yields a Result, which is emitted
 * until a closed Result ends the loop and rethrows its exception if it has one. collectUnit always
 * closes the channel afterwards.
 */
package galtador

import channels.Result
import channels.SuspendableAction
import channels.close

private suspend fun <T> FlowCollector<T>.collectWithFlag(channel: SuspendableAction<Result<T>>, safe: Boolean) {
    ensureActive()
    var cause: Throwable? = null
    try {
        while (true) {
            val result = channel.invoke()
            if (result.isClosed) {
                result.exceptionOrNull()?.let { throw it }
                break
            }
            emit(result.getOrThrow())
        }
    } catch (e: Throwable) {
        // Kept so that the finally block can close the channel with the failure cause.
        cause = e
        throw e
    } finally {
        if (safe) channel.close(cause)
    }
}

internal suspend fun <T> FlowCollector<T>.collectUnit(channel: SuspendableAction<Result<T>>) {
    collectWithFlag(channel, true)
}
