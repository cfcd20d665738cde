/*
 * Copies a collection into an array. Both methods size the array from collection.size but then go
 * by the iterator. If it yields fewer elements, the result is trimmed. If it yields more, the
 * array grows by about half each time it fills. toArrayInto reuses the caller's array when it is
 * large enough and writes a null after the last element.
 */
package kotlinx

import java.util.Arrays

object CollectionToArray {
    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return CollectionToArray.EMPTY_ARRAY
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            return CollectionToArray.EMPTY_ARRAY
        }

        var i: Int

        // The starting size comes from collection.size, but the loop ends only when the iterator
        // runs out.
        var result = arrayOfNulls<Any>(size)
        i = 0
        while (true) {
            result[i++] = iterator.next()
            if (i >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }
                // For example, i = 10 gives (31) ushr 1 = 15. newSize <= i happens only when i * 3
                // + 1 overflows; the array then jumps to Integer.MAX_VALUE - 5, or throws if it is
                // already that large.
                val newSize = (i * 3 + 1) ushr 1  // grow array by 50%
                if (newSize <= i) {
                    if (i >= Integer.MAX_VALUE - 5) {
                        throw OutOfMemoryError()
                    }
                    result = Arrays.copyOf(result, Integer.MAX_VALUE - 5)
                } else {
                    result = Arrays.copyOf(result, newSize)
                }
            } else if (!iterator.hasNext()) {
                // The iterator yielded fewer elements than size, so only the first i slots are
                // returned.
                return Arrays.copyOf(result, i)
            }

        }
    }

    /**
     * One shared zero-length array is returned for every empty collection.
     */
    private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    @JvmStatic
    fun <T> toArrayInto(collection: Collection<*>, array: Array<T?>): Array<T?> {
        var result: Array<T?>
        val size = collection.size
        if (size == 0) {
            if (array.isNotEmpty()) {
                // When the caller's array is returned, a null at the first slot marks that nothing
                // was copied.
                array[0] = null //  terminate with null
            }
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.isNotEmpty()) {
                array[0] = null //  terminate with null
            }
            return array
        }

        var i: Int
        result = if (size <= array.size) {
            array
        } else {
            // Allocates with the runtime component type of the passed array, so the caller gets
            // back an array of its own element type.
            java.lang.reflect.Array.newInstance(
                array.javaClass.componentType,
                size
            ) as Array<T?>
        }
        i = 0
        while (true) {
            result[i++] = iterator.next() as T
            if (i >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }
                val newSize = (i * 3 + 1) ushr 1  // grow array by 50%
                if (newSize <= i) {
                    if (i >= Integer.MAX_VALUE - 5) {
                        throw OutOfMemoryError()
                    }
                    result = Arrays.copyOf(result, Integer.MAX_VALUE - 5)
                } else {
                    result = Arrays.copyOf(result, newSize)
                }
            } else if (!iterator.hasNext()) {
                // A grown or newly allocated array is trimmed to i. The caller's own array is
                // returned in place with a null after the last element, for example array[3] =
                // null when 3 elements fill a 5-slot array.
                if (result !== array) {
                    return Arrays.copyOf(result, i)
                }
                array[i] = null //  terminate with null
                return array
            }
        }
    }
}
