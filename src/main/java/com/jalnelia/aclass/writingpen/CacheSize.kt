package com.jalnelia.aclass.writingpen

/**
 * Width and height of a cached line bitmap.
 */
data class CacheSize(val width: Int, val height: Int)
