/*
 * Context interface offering fold, get and minusKey over keyed elements, in which each b_2 element
 * acts as a context that holds only itself. plus folds the added context into this one element by
 * element and builds the result from j9.c_2 pairs.
 */
package j9

/**
 * 要素の集合としてのコンテキスト
 */
interface g_2 {
    /**
     * initial から始めて、左から順に各要素へ operation を適用した結果を返す
     */
    fun <R> fold(initial: R, operation: (R, b_2) -> R): R

    operator fun <E : b_2> get(key: c_2<E>): E?

    /**
     * key の要素を取り除いたコンテキストを返す
     */
    fun minusKey(key: c_2<*>): g_2

    /**
     * context の要素を加える。同じキーの要素は置き換え、e_2 の要素は常に末尾に置く
     */
    operator fun plus(context: g_2): g_2 =
        if (context === h_2) this
        else context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            // An incoming element replaces any element with the same key; if that removal leaves
            // h_2, the element stands alone.
            if (removed === h_2) element
            else {
                val interceptor = removed[e_2.b_2]
                if (interceptor == null) j9.c_2(removed, element)
                else {
                    val left = removed.minusKey(e_2.b_2)
                    if (left === h_2) j9.c_2(element, interceptor)
                    else j9.c_2(j9.c_2(left, element), interceptor)
                }
            }
        }

    /**
     * コンテキスト要素の鍵
     */
    interface c_2<E : b_2>

    /**
     * コンテキストの要素。要素自身も一つのコンテキストになる
     */
    interface b_2 : g_2 {
        val key: c_2<*>

        @Suppress("UNCHECKED_CAST")
        override operator fun <E : b_2> get(key: c_2<E>): E? =
            if (this.key == key) this as E else null

        override fun <R> fold(initial: R, operation: (R, b_2) -> R): R =
            operation(initial, this)

        override fun minusKey(key: c_2<*>): g_2 =
            if (this.key == key) h_2 else this
    }
}
