package com.cydalor

import android.graphics.Path

/**
 * An extension of the Android Graphics path to allow for grouping of sub paths.
 */
class PathGroup : android.graphics.Path {

    /**
     * The container for the paths.
     */
    val subPaths: MutableList<Path> = ArrayList()

    /**
     * Both constructors leave subPaths empty.
     */
    constructor() : super()

    constructor(path: Path) : super(path)
}
