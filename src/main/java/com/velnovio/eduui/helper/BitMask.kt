/*
 * Records which indices from 0 up to size minus one have been set, and reports when all of them
 * are.
 */
package com.velnovio.eduui.helper

class BitMask(private val size: Int) {

    private var bits: Int = 1 shl size

    /**
     * 判断是否全部置位完毕
     */
    fun isFull() = bits == (1 shl size + 1) - 1

    /**
     * 重置
     */
    fun reset() {
        bits = 1 shl size
    }

    /**
     * 默认从0开始
     */
    fun setBit(index: Int) {
        bits = bits or (1 shl index)
    }

    companion object
}
