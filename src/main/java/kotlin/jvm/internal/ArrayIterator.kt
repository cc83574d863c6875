/*
 * Iterates over an array by position, with errors reported in the form `Iterator` expects.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

private class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean {
        
        if (index < (array.size))
            return true


        return false
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // `index` was already incremented before the failed read, so it is moved back.
            // Repeated `next` calls past the end then keep throwing and `hasNext` stays false.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
