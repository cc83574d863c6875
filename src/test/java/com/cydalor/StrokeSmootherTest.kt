package com.cydalor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The smoothing that turns the pen's move points into the dense, width-carrying nodes the board
 * draws.
 */
class StrokeSmootherTest {

    private fun stroke(brush: Int, xs: List<Float>, y: (Float) -> Float = { 0f }): List<PointNode> {
        val nodes = ArrayList<PointNode>()
        val smoother = StrokeSmoother()
        // The smoother reuses its lists, so each piece is copied as it arrives.
        val keep: (List<PointNode>) -> Unit = { list ->
            list.forEach { n -> nodes.add(PointNode().also { it.point = StrokePoint(n.point.x, n.point.y); it.width = n.width }) }
        }
        smoother.setListener(object : PenListener {
            override fun onPointsUpdated(list: List<PointNode>) = keep(list)
            override fun onPointsFinished(list: List<PointNode>) = keep(list)
        })
        smoother.setBaseWidth(12f)
        smoother.setBrushType(brush)
        smoother.onTouchDown(PenPoint(xs.first(), y(xs.first()), 0f, 0, 1))
        xs.drop(1).dropLast(1).forEach { smoother.onMove(PenPoint(it, y(it), 0f, 0, 2)) }
        smoother.onTouchUp(PenPoint(xs.last(), y(xs.last()), 0f, 0, 3))
        return nodes
    }

    @Test
    fun straightStrokeGivesDenseJoinedNodesOnTheLine() {
        val nodes = stroke(0, listOf(0f, 10f, 20f, 30f, 40f, 50f))
        assertTrue("nodes: ${nodes.size}", nodes.size > 30)
        // No holes: the pieces join up, each node within 2 units of the one before.
        nodes.zipWithNext().forEach { (a, b) -> assertTrue("gap $a -> $b", Math.abs(b.point.x - a.point.x) <= 2f) }
        assertTrue(nodes.all { it.point.y == 0f && it.point.x in 0f..50f })
        assertTrue(nodes.first().point.x < 5f && nodes.last().point.x > 45f)
        // Constant-width brush: base width plus half of it.
        nodes.forEach { assertEquals(18f, it.width, 0.001f) }
    }

    @Test
    fun fasterPenDrawsThinnerLine() {
        val slow = stroke(2, (0..10).map { it * 2f })
        val fast = stroke(2, (0..10).map { it * 20f })
        val mid = { n: List<PointNode> -> n[n.size / 2].width }
        assertTrue("slow ${mid(slow)} fast ${mid(fast)}", mid(slow) > mid(fast))
        assertTrue(fast.all { it.width >= 6f && it.width <= 18f })
    }
}
