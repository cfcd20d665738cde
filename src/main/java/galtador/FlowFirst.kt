package galtador

import flowinternal.UNINITIALIZED
import java.util.NoSuchElementException

public suspend fun <T> Flow<T>.first(): T {
    // The sentinel tells "nothing emitted yet" apart from a first element that is null.
    var result: Any? = UNINITIALIZED
    val collector = object : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // A second emission throws, so this returns only for a flow of exactly one element.
            if (result === UNINITIALIZED) result = value
            else throw IllegalArgumentException("Flow has more than one element".toString())
        }
    }

    collector.let { collect(it) }

    return if (result === UNINITIALIZED) throw NoSuchElementException("Flow is empty")
    else result as T
}
