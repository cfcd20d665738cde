/*
 * Element interface whose get and minusKey accept either the companion key e_2.b_2 or a j9.b_2
 * key. A j9.b_2 key matches when key.a(this.key) is true; get then returns key.b(this) cast to E,
 * and minusKey yields h_2 only when key.b(this) is non-null.
 */
package j9

/**
 * 鍵 e_2.b_2 を持つコンテキスト要素
 */
interface e_2 : g_2.b_2 {
    fun p(target: d_2<*>)

    fun <T> x(target: d_2<T>): d_2<T>

    companion object b_2 : g_2.c_2<e_2>

    @Suppress("UNCHECKED_CAST")
    override operator fun <E : g_2.b_2> get(key: g_2.c_2<E>): E? {
        if (key is j9.b_2<*, *>) {
            return if (key.a(this.key)) key.b(this) as? E else null
        }
        return if (e_2.b_2 === key) this as E else null
    }

    override fun minusKey(key: g_2.c_2<*>): g_2 {
        if (key is j9.b_2<*, *>) {
            return if (key.a(this.key) && key.b(this) != null) h_2 else this
        }
        return if (e_2.b_2 === key) h_2 else this
    }
}
