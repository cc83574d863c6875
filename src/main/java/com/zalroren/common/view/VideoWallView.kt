/*
 * A LinearLayout holding a cropping texture view inside a frame whose size setWallSize sets. Every
 * touch event goes to DragHelper, and the view reports it consumed, so children receive none. The
 * first setWallSize records the view's position after layout; later calls, and each
 * setVisibility(VISIBLE), move the view back to that recorded position.
 */
package com.zalroren.common.view

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.lanrivex.res.databinding.CropBaseBinding

class VideoWallView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val binding: CropBaseBinding = CropBaseBinding.inflate(LayoutInflater.from(context), this, true)
    private var savedPosition: PointF? = null
    private val touchPoint = Point()
    private val touchHandler = DragHelper(this)

    fun setWallSize(width: Int, height: Int) {
        val params = binding.frame.layoutParams
        params.width = width
        params.height = height
        binding.frame.layoutParams = params

        post {
            val saved = savedPosition
            // 初次加载
            if (saved == null) {
                // Read inside the post, so x and y reflect the position after the new size has
                // been laid out.
                savedPosition = PointF(x, y)
            } else {
                x = saved.x
                y = saved.y
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        val saved = savedPosition
        // The view returns to the recorded position on every VISIBLE call, even when it was
        // already visible.
        if (saved != null && visibility == View.VISIBLE) {
            x = saved.x
            y = saved.y
        }
        super.setVisibility(visibility)
    }

    fun getTextureView() : TextureViewCrop {
        return binding.textureView
    }

    fun refreshSurface() {
        binding.textureView.setSurface(binding.textureView.surface)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        touchHandler.handleTouch(ev)
        // Returning true for every event keeps this view as the target for the rest of each
        // gesture.
        return true
    }

    fun setBackground(color: Int) {
        binding.backgroundView.setBackgroundColor(color)
    }

    fun setName(name: String) {
        binding.captionView.text = name
    }
}
