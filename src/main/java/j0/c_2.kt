/*
 * Collects f_2 entries in registration order, each pairing q9.a_2.a of the given class with its
 * initializer; b() spreads every collected entry into a new b_2.
 */
package j0

import androidx.lifecycle.b0_2
import app.functional.l_2

class c_2 {
    private val initializers: MutableList<f_2<*>> = arrayListOf<f_2<*>>()

    fun <T : Any> a(clazz: w9.b_2<T>, initializer: l_2<*, T>) {
        initializers += f_2(q9.a_2.a(clazz), initializer)
    }

    fun b(): b0_2.b_2 {
        return b_2(*initializers.toTypedArray())
    }
}
