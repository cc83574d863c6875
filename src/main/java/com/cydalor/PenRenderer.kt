/*
 * Turns pen events into ink stamped as ovals on Android canvases. Events go to a StrokeSmoother,
 * and its smoothed PointNode batches are appended to nodes with pressure overwritten by cumulative
 * distance along the stroke. drawNodes walks nodes for one rect: nodes far from the tail, or
 * within its last stretch, go through drawNode, and those in the band before the tail go through
 * drawSegment; both end in drawDots. Per-rect progress lives in nodeMap and pendingMap, and
 * lastNode joins each stamp to the previous one until reset or clearCache drops it.
 */
package com.cydalor

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ModeToggle
import android.view.animation.AccelerateInterpolator
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.min

open class PenRenderer:PenListener {
    private var lastX = 0f
    private var lastY = 0f
    private var paint = Paint()

    val pointProcessor = StrokeSmoother()

    init {
        // Makes this renderer the listener whose onPointsUpdated and onPointsFinished receive the
        // smoother's output.
        pointProcessor.setListener(this)
        pointProcessor.setBrushType(4)
        paint.apply {
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND  // 两端圆形
            strokeJoin = Paint.Join.ROUND  // 连接处圆润
            setAlpha(255)
            isFilterBitmap = true  // 启用双线性过滤
            isAntiAlias = true     // 启用抗锯齿
            strokeMiter = 1f       // 连接处尖角限制
        }
    }

    private var pendingNodes = mutableListOf<PointNode>()

    // 所有的ponit，已经按pressure排序
    private var allNodes = mutableListOf<PointNode>()

    // 一个路径 已经按pressure排序
    private var nodes = mutableListOf<PointNode>()

    var index: Int=0

    private var mainCanvas: Canvas? = null

    private var tempCanvas: Canvas? = null
    var overlayCanvas: Canvas? = null

    /**
     * Only onPointsUpdated writes it here, setting 3 once a live batch has arrived.
     */
    val state = AtomicInteger(0)

    /**
     * Previous stamped node, which drawNode joins to the next stamp; non-cache drawNodes passes
     * restore it per rect from nodeMap.
     */
    private var lastNode: PointNode? = null
    private var lastRect: RectF?=null

    open fun onPoint(event: PenPoint) {
        pointProcessor.onMove(event)
        lastX = event.x
        lastY = event.y
    }

    open fun onPointDown(event: PenPoint) {
        pointProcessor.onTouchDown(event)
        // Three extra zero-pressure points (j = 1, 2, 3) repeat the touch-down position right
        // after onTouchDown.
        for (j in 1 until 4) {
            onPoint(PenPoint(event.x, event.y, 0f, 0, 2))
        }
    }

    open fun onPointUp(event: PenPoint) {
        val lastX = event.x
        // The same three repeats at the lift position are sent before onTouchUp, so they arrive as
        // moves of the current stroke.
        for (j in 1 until 4) {
            onPoint(PenPoint(event.x, event.y, 0f, 0, 2))
        }
        pointProcessor.onTouchUp(event)
    }

    override fun onPointsUpdated(list: List<PointNode>) {
        // Read before the append so that linkDistances continues the running distance from the
        // previous batch's tail instead of restarting at zero.
        val last = nodes.lastOrNull()
        allNodes.addAll(list)
        nodes.addAll(list)
        state.set(3)
        linkDistances(last,list)
    }

    override fun onPointsFinished(list: List<PointNode>) {
        val last = nodes.lastOrNull()
        allNodes.addAll(list)
        nodes.addAll(list)
        linkDistances(last,list)
    }

    /**
     * 连接点，按距离累加 pressure
     * last 为上一段的末尾点
     */
    fun linkDistances(last:PointNode?,list: List<PointNode>){
        // Each node gets its predecessor's value plus distance() between their points, and a node
        // with no predecessor gets 0. Example: with no last and steps of 5 and 3, the values
        // become 0, 5 and 8; drawNodes relies on them rising along nodes.
        var last=last
        list.forEachIndexed{ index,it->
            if (last==null){
                it.pressure=0f
            }else{
                val diff=distance(it.point,last.point!!)
                it.pressure=last.pressure+diff
            }
            last=it
        }
    }

    /**
     * Top-left corner of each rect passed to drawNodes; PointF compares coordinates, so each
     * corner is added once.
     */
    var drawnPoints =mutableListOf<PointF>()

    open fun drawDots(canvas: Canvas, startX: Float, startY: Float, startSize: Float,
                 endX: Float, endY: Float, endSize: Float, distance: Float,
                 paint:Paint) {
        if (distance>10){
            Log.e("inkdev","drawLine curDis  " + distance)
        }
        // One oval per min(startSize, endSize) of distance, plus one. Example: distance 10 with
        // sizes 2 and 4 gives 10 / 2 = 5, so count is 6 and each step covers a sixth of the way;
        // the loop starts at the start point and stops one step short of the end point.
        val count = (distance / min(startSize, endSize)).toInt() + 1

        val deltaX = (endX - startX) / count
        val deltaY = (endY - startY) / count
        val deltaSize = (endSize - startSize) / count

        var currentX = startX
        var currentY = startY
        var currentSize = startSize


        for (i in 0 until count) {
            val oval = RectF()
            // Dividing by 1f keeps the horizontal radius equal to currentSize, so each stamp is a
            // circle of radius currentSize.
            val sx = currentSize / 1f
            oval.set(currentX - sx, currentY - currentSize, currentX + sx, currentY + currentSize)
            canvas.drawOval(oval,paint)
            currentX += deltaX
            currentY += deltaY
            currentSize += deltaSize
        }
    }

    /**
     * First band node still within minDistance of the tail; its distance to the tail is the taper
     * length given to drawSegment.
     */
    private var farNode:PointNode?=null
    /**
     * Thresholds in cumulative distance from the tail, used by drawNodes to pick plain stamping or
     * the tapered band.
     */
    private var maxDistance = 10f
    private var minDistance = 60f
    /**
     * Lets a cache pass draw its lastNode-to-nearestNode bridge only once until reset.
     */
    private var highlightDrawn = false
    private var nearestNode:PointNode?=null
    private var counter=1

    open fun drawNodes(rect: RectF, cache: Boolean, dot: Point?,isLast:Boolean) {
        val key= PointF(rect.left,rect.top)
        if (!drawnPoints.contains(key))
            drawnPoints.add(key)
        // A cache pass redraws from index 0 onto overlayCanvas, while other passes draw onto
        // tempCanvas, resuming at the index nodeMap saved for this rect.
        val canvas=if(cache)overlayCanvas else tempCanvas
        val start = if (cache) 0 else nodeMap[rect]?.page ?: 0

        if (!cache) lastNode=nodeMap[rect]?.lastPoint

        // The tail node is the reference for every distance below; with no nodes the call returns
        // before the bitmaps are detached.
        val parentNode=nodes.lastOrNull()?:return
        nearestNode=null
        // pendingMap only carries band links within this call, so the band chain restarts at the
        // first band node reached.
        pendingMap.clear()

        var thisTimeDrawn = false
        var farLastDrawn = false
        for (j in start until nodes.size) {
            val node=nodes[j]
            // Because values rise along nodes and parentNode is the last node, tipDistance is this
            // node's distance back from the tail and interval is the same value negated.
            val tipDistance=parentNode.pressure-node.pressure

            val interval=(node.pressure-nodes.last().pressure)
            // The first node of nodes gets 0 from linkDistances and is skipped here, as is any
            // other node left at 0.
            if (node.pressure==0f){
                continue
            }
            val isTailNode = j == nodes.size - 1

            // Only the tail node of a pass flagged isLast bypasses the too-close skips below and
            // in drawNode.
            val shouldSmartProcess = isTailNode && isLast

            // Example with a tail at 100: nodes above 90 and nodes at 40 or below are stamped one
            // by one through drawNode, and nodes above 40 up to 90 take the tapered branch.
            if (abs(interval)<maxDistance){
                drawNode(node,canvas,rect,cache,shouldSmartProcess)
                if (!cache){
                    // Saving j with lastNode lets the next non-cache pass for this rect resume
                    // here.
                    nodeMap[rect]=CacheData(j,lastNode)
                }
            }else if (abs(tipDistance)<minDistance){
                val change=pendingMap[rect]
                // The first band node of a call links to itself, and later ones link to the band
                // node stored before them in pendingMap.
                nearestNode= change?.lastPoint ?: node
                if (farNode==null){
                    farNode=node
                }
                // farDistance is read before farNode is replaced, so the value given to
                // drawSegment for this node can exceed minDistance.
                val farDistance=parentNode.pressure-farNode!!.pressure
                if (farDistance>minDistance){
                    farNode=node
                }
                // This bridge from the previous stamp to the band is drawn once until reset in a
                // cache pass, and at most once per call otherwise.
                if (lastNode!=null){
                    val lastDis=abs(lastNode!!.pressure-nearestNode!!.pressure)
                    if (cache){
                        if (!highlightDrawn) {
                            highlightDrawn=true
                            var rect1=nodeBounds(lastNode!!)
                            var rect2=nodeBounds(nearestNode!!)
                            rect1.offset(-rect.left,-rect.top)
                            rect2.offset(-rect.left,-rect.top)
                            drawDots(canvas!!,rect1.centerX(),rect1.centerY(),rect1.height()/2,rect2.centerX(),rect2.centerY(),rect2.height()/2,lastDis, paint)
                        }
                    }else if (!farLastDrawn){
                        val lastDis2=abs(lastNode!!.pressure-farNode!!.pressure)
                        var rect1=nodeBounds(lastNode!!)
                        var rect2=nodeBounds(farNode!!)
                        // When farNode lies outside this rect vertically, the bridge is marked
                        // done and this node is skipped without drawing.
                        if (!overlapsVertically(rect,rect2)){
                            farLastDrawn=true
                            continue
                        }
                        rect1.offset(-rect.left,-rect.top)
                        rect2.offset(-rect.left,-rect.top)
                        // The shift by rect.top matches the rect-local offsets applied to the
                        // bounds, and save and restore undo it afterwards.
                        mainCanvas?.save()
                        mainCanvas?.translate(0f,rect.top.toFloat())
                        drawDots(if (isLast) canvas!! else mainCanvas!!, rect1.centerX(),rect1.centerY(),rect1.height()/2,rect2.centerX(),rect2.centerY(),rect2.height()/2,lastDis2, paint)
                        mainCanvas?.restore()

                        farLastDrawn=true
                    }
                }

                // For the first band node curDis is 0, because nearestNode is that node, so the
                // check below never skips it.
                val curDis=abs(node.pressure-nearestNode!!.pressure)
                if ((curDis<3f&&curDis>0f)&&!shouldSmartProcess){//间隔太近的，做跳过，不绘制
                    continue
                }
                // A node outside the rect in a non-cache pass still becomes the link start for the
                // next band node.
                if (!overlapsVertically(rect,nodeBounds(node))&&!cache){
                    pendingMap[rect]= CacheData(j,node)
                    continue
                }
                if (!cache){
                    mainCanvas?.save()
                    mainCanvas?.translate(0f,rect.top.toFloat())
                }
                thisTimeDrawn=true

                // Cache and isLast passes draw onto the pass canvas; other passes draw onto the
                // shifted mainCanvas.
                drawSegment(node, parentNode, if (cache||isLast) canvas else mainCanvas, rect, farDistance)
                pendingMap[rect]= CacheData(j,node)
                if (!cache){
                    mainCanvas?.restore()
                }
            }else{
                drawNode(node,canvas,rect,cache,shouldSmartProcess)
                if (!cache){
                    nodeMap[rect]=CacheData(j,lastNode)
                }
            }
        }
        // Each call that gets this far ends with no bitmap attached to either canvas.
        overlayCanvas?.setBitmap(null)
        tempCanvas?.setBitmap(null)
    }

    fun interpolate(input: Float): Float {
        return interpolator.getInterpolation(input)
    }

    fun drawSegment(pointNode: PointNode, current: PointNode, canvas: Canvas?, rect: RectF, farDistance:Float) {
        // Both distances from the tail are divided by farDistance, eased, then clamped to 0.1..1,
        // so widths shrink toward the tail without vanishing. Example: with farDistance 60, a node
        // 30 away gives 0.5, eased to 0.0625 and raised to 0.1; a node 54 away gives 0.9, eased to
        // about 0.656.
        var curDis=abs(current.pressure-pointNode.pressure)/farDistance
        val parentDis=abs(current.pressure-nearestNode!!.pressure)/farDistance
        var curTime=interpolate(curDis)
        var nearestTime=interpolate(parentDis)
        if (nearestTime>1f){
            nearestTime=1f
        }
        if (curTime>1){
            curTime=1f
        }
        if (curTime<0.1f)
            curTime=0.1f
        if (nearestTime<0.1f){
            nearestTime=0.1f
        }
        val node1 = nodeBounds(pointNode)
        val node2 = nodeBounds(nearestNode!!)
        node1.offset(-rect.left, -rect.top)
        node2.offset(-rect.left, -rect.top)

        // order is used directly as the ARGB paint color.
        paint.color=pointNode.order
            paint.strokeWidth=node2.height()*nearestTime
        if (abs((nearestNode?.pressure?:0f)-pointNode.pressure)>5){
            Log.e("inkdev","drawbifeng")
        }
        // Dots run from nearestNode to pointNode, each at its eased half-height, over the gap in
        // cumulative distance.
        drawDots(
            canvas!!,
                node2.centerX(),node2.centerY(),node2.height()*nearestTime/2,
                node1.centerX(), node1.centerY(), node1.height()*curTime/2,
                abs(nearestNode!!.pressure-pointNode.pressure),
                paint
            )
    }

    /**
     * RectF compares and hashes by coordinates, so equal rects share one entry holding the resume
     * index and last stamped node.
     */
    private var nodeMap = mutableMapOf<RectF, CacheData>()
    /**
     * Per rect, the last band node reached in the current drawNodes call.
     */
    private var pendingMap = mutableMapOf<RectF, CacheData>()
    fun drawNode(pointNode: PointNode, forOverlay: Canvas?, rect: RectF, cache: Boolean,isLast:Boolean) {

        // Yields the gap from lastNode and whether it is under 3, checked before any swap. When
        // the gap is over 10, lastNode is swapped for whichever saved node in nodeMap is closer,
        // so the stamp joins the nearest chain end. Without lastNode the result is (0, false).
        val lastDiff =  lastNode?.run {
            subtract(point, pointNode.point)
            var diff = abs(pressure - pointNode.pressure)
            val over2 = diff < 3f
            if (diff > 10f) {
                for (p in nodeMap.values) {
                    val point = p.lastPoint
                    if (point != null) {
                        val curDiff = abs(point.pressure - pointNode.pressure)
                        if (curDiff < diff) {
                            lastNode = p.lastPoint
                            diff = curDiff
                        }
                    }
                }
            }
            Pair(diff, over2)
        }?:Pair(0f,false)
        val bounds = nodeBounds(pointNode)
        paint.color= pointNode.order
        val original = RectF(rect)
        // Stamp bounds in rect-local coordinates.
        val node1 = RectF(bounds.left-original.left, bounds.top-original.top, bounds.right-original.left, bounds.bottom-original.top)
        // Returning here leaves lastNode pointing at the previous stamp rather than this node.
        if (!overlapsVertically(original,bounds)&&!cache)return
        // A registered ModeToggle is required. When it reports muted, each stamp is joined by dots
        // to the previous one; otherwise each node is a single oval.
        if(AppConfig.getService(ModeToggle::class.java)!!.isMuted()){
            if (lastDiff.second&&!isLast){
                return
            }
            // With no previous stamp, lastRect is this stamp and the gap is 0, so drawDots draws
            // one oval.
            if (lastNode==null){
                lastRect= node1
            }else{
                lastRect = nodeBounds(lastNode!!)
                lastRect!!.offset(-original.left,-original.top)
            }

            if (lastNode?.pressure==pointNode.pressure){
                AppConfig.getLogger().e("inkdevng-bf","onDrawPointNode too close")
            }
            forOverlay?.run {
            drawDots(this, lastRect!!.centerX(), lastRect!!.centerY(), lastRect!!.height()/2, node1.centerX(), node1.centerY(),node1.height()/2,lastDiff.first, paint)
            }
        }else {
            forOverlay?.drawOval(node1, paint)
        }
        AppConfig.getService(ModeToggle::class.java)!!.isHidden()
        counter++
         lastNode = pointNode
    }

    /**
     * Clears all per-stroke drawing state but keeps nodes and allNodes.
     */
    fun reset() {
        lastNode = null
        lastRect=null
        drawnPoints.clear()
        nearestNode=null
        farNode=null
        highlightDrawn=false
        nodeMap.clear()
        pendingMap.clear()
    }

    /**
     * Only breaks the stamp chain; progress saved in nodeMap and pendingMap stays.
     */
    fun clearCache(){
        lastRect=null
        lastNode=null
    }

    companion object {
        /**
         * Shared by all instances. With factor 2 it returns the input to the fourth power, for
         * example 0.5 to 0.0625.
         */
        private val interpolator = AccelerateInterpolator(2f)
    }
}
