/*
 * Holds back the first touch events of a gesture until it can tell a single-finger touch from a
 * multi-finger one. While the state is undetermined, onTouchEvent keeps copies of events in
 * eventBuffer and their masked actions in actionBuffer, and returns true for those. Once the
 * gesture is classified it returns false and buffers nothing more. flushBuffers replays the held
 * events to a consumer and empties both buffers. The two buffers are read by the same index, so
 * they must stay the same length.
 */
package com.valnevik.utils

import android.view.MotionEvent
import androidx.core.util.Consumer
import java.util.LinkedList

/**当前类分为以下几个部分。。。
    * 首先，使用eventBuffer保存TouchEvent事件
    * 然后，使用actionBuffer保存TouchEvent事件的类型，例如MotionEvent.ACTION_DOWN
    * 接着，使用gestureTimeout时间来判定手势，超过该时间仍未出现多指按下，便
    * 标记为单指事件。
 */
class MultiTouchGestureFilter {

    //手势状态：0 未确定，1 单指，2 多指
    private var gestureState = 0
    //判定手势的时间阈值，单位毫秒，默认值为40毫秒
    private var gestureTimeout = 40
    private var isMultiTouch = false
    private var interrupted = false
    private val eventBuffer = LinkedList<MotionEvent>()
    private val actionBuffer = LinkedList<Int>()
    private var downTime: Long = 0

    private fun clearBuffers() {
        eventBuffer.clear()
        actionBuffer.clear()
    }

    /**
     * 将缓存的事件依次交给consumer处理，跳过与上一事件坐标相同的事件，最后清空缓存
     * @param consumer：接收缓存事件的对象
     */
    fun flushBuffers(consumer: Consumer<MotionEvent>) {
        val size = eventBuffer.size
        //对每一个动作帧进行处理
        var previousX = 0f
        var previousY = 0f
        // actionBuffer[i] holds the masked action recorded when event i was buffered, and it is
        // written back onto that event before delivery.
        for (i in 0 until size) {
            // 恢复事件缓存时的action
            eventBuffer[i].action = actionBuffer[i]
            // Consecutive events at the same position are delivered once: only the first of a run
            // of identical coordinates reaches the consumer.
            if (!(previousX == eventBuffer[i].x && previousY == eventBuffer[i].y)) {
                //执行该动作帧代码
                consumer.accept(eventBuffer[i])
                //记录上一个事件的坐标
                previousX = eventBuffer[i].x
                previousY = eventBuffer[i].y
            }
        }
        //每次执行完成后清理已存储的手势事件，动作缓冲区。
        clearBuffers()
    }

    /**
     * 确定手势
     *
     * @param ev 事件对象，系统事件。
     * @return boolean - true：事件已被缓存，false：事件未被缓存
     */
    fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            //记录下按下的时间
            downTime = System.currentTimeMillis()
            clearBuffers()
        }
        //手势事件的持续时间
        val duration = System.currentTimeMillis() - downTime
        // With the 40 ms threshold: DOWN at 0 ms is buffered (state 0, returns true). A second
        // finger at 25 ms makes the gesture multi-touch. If a MOVE arrives at 45 ms instead, the
        // state becomes single-finger and nothing more is buffered.
        if (ev.actionMasked == MotionEvent.ACTION_POINTER_DOWN  //阈值时间内按下第二根手指，判定为多指
            && ev.pointerCount > 1 && duration < gestureTimeout) {
            gestureState = 2
        } else if (duration >= gestureTimeout  //超过阈值时间仍未确定，判定为单指
            && gestureState == 0) {
            gestureState = 1
        } else if (duration <= gestureTimeout  //阈值时间内抬起，判定为单指
            && ev.actionMasked == MotionEvent.ACTION_UP
        ) {
            gestureState = 1
        }
        if (gestureState == 0) {
            //手势未确定前缓存事件及其类型
            eventBuffer.add(MotionEvent.obtain(ev))
            actionBuffer.add(ev.actionMasked)
            return true

        //多指手势中抬起手指后只剩一根手指时，清空缓存并标记中断
        } else if (ev.actionMasked == MotionEvent.ACTION_POINTER_UP
            && ev.pointerCount - 1 < 2 && gestureState == 2
        ) {
            // pointerCount still counts the finger being lifted, so with two fingers down it is 2
            // and one remains; that ends the multi-finger phase and drops any buffered events.
            clearBuffers()
            interrupted = true
        }
        isMultiTouch = gestureState == 2
        //所有手指抬起时重置状态
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            // UP or CANCEL resets the state so the next DOWN starts a fresh classification. UP
            // itself is never buffered, because for state 0 one of the branches above always sets
            // state 1 first.
            downTime = 0
            //重置状态
            gestureState = 0
            interrupted = false
        }
        return false
    }

    val isMultiTouched: Boolean
        get() = isMultiTouch // 是否多指触摸
}
