/*
 * Pairs a page number with a nullable last PointNode.
 */
package com.cydalor

data class CacheData(val page:Int,val lastPoint: PointNode?)
