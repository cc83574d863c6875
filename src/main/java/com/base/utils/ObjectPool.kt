package com.base.utils

/**
 * Generic object pool for reusing objects, holding up to 50 instances.
 */
class ObjectPool<T : Any>(
    private val instance: () -> T,
    private val reset: (T) -> Unit
) {
    /**
     * Release throws if the same object is already pooled; extra objects past 50 are dropped.
     */
    private val pool = androidx.core.util.Pools.SynchronizedPool<T>(50)

    /**
     * Acquires an object from the pool. Creates a new one if necessary.
     */
    fun acquire(): T = pool.acquire() ?: instance()

    /**
     * Recycles an object back into the pool after calling the reset function.
     */
    fun recycle(obj: T) {
        // Reset runs before release, so a pooled object is always in its reset state.
        reset(obj)
        pool.release(obj)
    }
}
