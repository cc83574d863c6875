/*
 * Pairs a stroke's DrawTarget with its event list as a value; equality and hash depend on both
 * fields, using each type's own equals.
 */
package com.jalnelia.aclass.view.whiteboard

import com.jalnelia.aclass.writingpen.DrawTarget
import com.jalnelia.aclass.writingpen.WritingPenEvent

class WritingPenData(
    val penRect: DrawTarget,
    val penEvent: List<WritingPenEvent>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WritingPenData) return false

        if (penRect != other.penRect) return false
        if (penEvent != other.penEvent) return false

        return true
    }

    override fun hashCode(): Int {
        // 此处用的是按顺序进行累加的
        var result = penRect.hashCode()
        // The List hash depends on element order, so the same events in another order hash
        // differently.
        result = 31 * result + penEvent.hashCode()
        return result
    }

    override fun toString(): String {
        return "WritingPenData(penRect=$penRect, penEvent=$penEvent)"
    }
}
