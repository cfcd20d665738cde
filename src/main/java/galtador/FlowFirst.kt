package galtador

import flowinternal.UNINITIALIZED
import java.util.NoSuchElementException
import kotlin.coroutines.cancellation.CancellationException

public suspend fun <T> Flow<T>.first(): T {
    // The sentinel tells "nothing emitted yet" apart from a first element that is null.
    var result: Any? = UNINITIALIZED
    val collector = object : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The first element is kept and the collection stops there.
            result = value
            throw AbortFlowException(this)
        }
    }

    try {
        collect(collector)
    } catch (e: AbortFlowException) {
        // Only this call's abort ends here; one from another collector goes on up.
        if (e.owner !== collector) throw e
    }

    return if (result === UNINITIALIZED) throw NoSuchElementException("Flow is empty")
    else result as T
}

private class AbortFlowException(val owner: Any) :
    CancellationException("Flow was aborted, no more elements needed")
