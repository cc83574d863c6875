/*
 * Copies a collection's elements into `Array<Any?>` and copes with a reported `size` that differs
 * from what the iterator yields. The first function returns an exactly sized array. The second
 * reuses the caller's array when it is big enough, placing a null after the last element, and
 * otherwise allocates one of the same component type.
 */
package kotlin.jvm.internal

private val EMPTY = emptyArray<Any?>()

internal fun Collection<*>.collectionToArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY
    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY
    var index = 0
    // Presized to `size`, but growth and trimming below handle an iterator that yields more or
    // fewer elements.
    var result = arrayOfNulls<Any?>(size)
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext())
                return result
            // The array grows by about 1.5x, so index 10 gives (31 ushr 1) = 15. If the result
            // fails to exceed `index`, it is capped at `Int.MAX_VALUE - 2`, or the code throws
            // once already at that cap.
            val newSize = ((index * 3 + 1) ushr 1).let { if (it <= index) { if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError() else Int.MAX_VALUE - 2 } else it }
            
            result = result.copyOf(newSize)
        } else {
            if (!iterator.hasNext())
                // Trims the unused tail when the iterator yielded fewer elements than `size`.
                return result.copyOf(index)
        }
    }
}

internal fun Collection<*>.collectionToArray(array: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        // A null at position 0 marks the array as holding no elements.
        if (array.size > 0) array[0] = null
        return array
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    var index = 0
    var result: Array<Any?> = if (size <= array.size) {
        array
    } else {
        // Allocates with the given array's component type, so the result keeps the caller's
        // element type.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext())
                return result
            val newSize = ((index * 3 + 1) ushr 1).let { if (it <= index) { if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError() else Int.MAX_VALUE - 2 } else it }
            
            result = result.copyOf(newSize)
        } else {
            if (!iterator.hasNext()) {
                if (result === array) {
                    // A null after the last element marks where the copied elements end in a
                    // larger caller array.
                    array[index] = null // null-terminate
                    return array
                } else {
                    return result.copyOf(index)
                }
            }
        }
    }
}
