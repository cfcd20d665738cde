/*
 * Companion helpers that build maps from h9.l_2 pairs, reading each pair's key with a() and its
 * value with b(). For Collections, g chooses by size: 0 pairs go to y_2.d(), 1 pair goes to
 * a0_2.b, and larger inputs fill a LinkedHashMap created with capacity y_2.a(size) through h.
 * Other iterables are filled first and then passed to e, which makes the same 0/1/else choice on
 * the finished map.
 */
package i9

internal abstract class b0_2 : a0_2() {
    companion object {
        /**
         * 空のマップを返す
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <K, V> d(): Map<K, V> {
            return v_2 as Map<K, V>
        }

        /**
         * map が空の場合は空のマップを返す
         * map の大きさが1の場合は単一要素のマップを返す
         * それ以外の場合は map を返す
         */
        @JvmStatic
        fun <K, V> e(map: Map<K, V>): Map<K, V> {
            return when (map.size) {
                0 -> y_2.d()
                1 -> a0_2.c(map)
                else -> map
            }
        }

        /**
         * pairs の各要素を map に入れる
         */
        @JvmStatic
        fun <K, V> f(map: MutableMap<in K, in V>, pairs: Iterable<h9.l_2<K, V>>) {
            for (pair in pairs) {
                // put lets a later pair overwrite an earlier one with the same key, so (k,1),(k,2)
                // leaves k mapped to 2.
                map.put(pair.a(), pair.b())
            }
        }

        /**
         * pairs からマップを作る
         * Collection の場合は大きさが0なら空、1なら単一要素のマップを返す
         */
        @JvmStatic
        fun <K, V> g(pairs: Iterable<h9.l_2<K, V>>): Map<K, V>
        = if (pairs is Collection<h9.l_2<K, V>>) {
            when (pairs.size) {
                0 -> y_2.d()
                1 -> a0_2.b(if (pairs is List<h9.l_2<K, V>>) pairs[0] else pairs.iterator().next())
                else -> h(pairs, LinkedHashMap<K, V>(y_2.a(pairs.size)))
            }
        } else
            e(h(pairs, LinkedHashMap<K, V>()))

        /**
         * pairsの値をdestinationに代入し、それを戻り値とする
         */
        @JvmStatic
        fun <K, V, M: MutableMap<in K, in V>> h(pairs: Iterable<h9.l_2<K, V>>, destination: M): M {
            f(destination, pairs)
            return destination
        }
    }
}
