package com.cydalor.cache

/**
 * The lines drawn on a cached page since it was last redrawn, and whether it must be redrawn.
 */
class PageDirtyState {
    val lineIds: MutableSet<Long> = LinkedHashSet()

    var isDirty = false
}
