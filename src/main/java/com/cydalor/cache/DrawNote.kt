/*
 * Value record of a page's original path data and its color.
 */
package com.cydalor.cache

import com.cydalor.OriginPathData

data class DrawNote(val paths: List<OriginPathData>, val color: Int, val page: Int)
