/*
 * Sets a `TextureView`'s transform so that a camera preview fills the view without distortion,
 * rotated to match the display. It combines the sensor orientation, the lens facing and the
 * display rotation to decide whether the preview's width and height are swapped relative to the
 * window. It then scales the texture about the view's centre, rotates it, and sizes the texture's
 * buffer to the chosen preview size.
 */
package com.jalnelia.rtc.pellemex

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.view.Display
import android.view.TextureView
import kotlin.math.max

object TextureCropper {
    
    
    private fun getRelativeRotation(
        characteristics: CameraCharacteristics,
        screenRotationDegrees: Int,
    ): Int {
        // The sign is flipped for back-facing lenses. For example, a back lens with sensor 90 and
        // screen 90 gives (90 + 90 + 360) % 360 = 180.
        val screenRotation =
            if (CameraCharacteristics.LENS_FACING_FRONT == characteristics.get(CameraCharacteristics.LENS_FACING)) {
                screenRotationDegrees
            } else {
                -screenRotationDegrees
            }
        val relativeRotation =
            ((characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0) - screenRotation + 360) % 360

        return relativeRotation
    }
    
    fun crop(
        containerView: TextureView,
        characteristics: CameraCharacteristics,
        displayRotation: Int,
    ): SurfaceTexture? {
        // `displayRotation` is treated as a count of quarter turns, so 1 becomes 90 degrees.
        val rotationDegrees: Int = 90 * displayRotation
        val windowSize = Size(containerView.width, containerView.height)
        
        val previewSize = chooseOptimalSize(
            containerView.display,
            characteristics,
            SurfaceTexture::class.java
        )
        
        LegacyLogger.warn(
            "CameraUtils",
            "windowSize:$windowSize scale:${windowSize.width * 1.0f / windowSize.height}"
        )
        LegacyLogger.warn("CameraUtils", "previewSize:$previewSize")
        
        
        val sensorOrientation =
            characteristics.get<Int>(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        // Taking the result mod 180 leaves only 0 or 90, which means "axes aligned" or "axes
        // swapped".
        val relativeRotation = getRelativeRotation(characteristics, rotationDegrees) % 180

        // whether the window's width is matched against the preview's height
        val widthMatchesPreviewHeight = if (sensorOrientation == 0) {
            relativeRotation == 0
        } else {
            relativeRotation != 0
        }
        
      
        
        val scaleWidth = if (widthMatchesPreviewHeight) {
            windowSize.width.toFloat() / previewSize.height
        } else {
            windowSize.width.toFloat() / previewSize.width
        }
        val scaleHeight = if (widthMatchesPreviewHeight) {
            windowSize.height.toFloat() / previewSize.width
        } else {
            windowSize.height.toFloat() / previewSize.height
        }
        // Using the larger factor fills the view and crops the overflow. For example, a 1080x2340
        // window with a 1920x1080 preview and swapped axes gives scaleWidth 1 and scaleHeight
        // 1.21875. The x axis is then stretched by 1.21875 so that it matches.
        val maxScale = max(scaleWidth, scaleHeight)
        
        val px = windowSize.width / 2f
        val py = windowSize.height / 2f
        
        val matrix = Matrix()
        
        if (relativeRotation != 0) {
            matrix.setScale(
                1 / scaleWidth * maxScale,
                1 / scaleHeight * maxScale,
                px,
                py
            )
        } else {
            // In the unrotated case, the factors are also multiplied by the window's aspect
            // ratios. For a 1080x1920 window, that adds ×1.778 on x and ×0.5625 on y.
            val height = windowSize.height.toFloat() / windowSize.width
            val width = windowSize.width.toFloat() / windowSize.height
            matrix.setScale(
                height / scaleHeight * maxScale,
                width / scaleWidth * maxScale,
                px,
                py
            )
        }
        
        // Rotation is applied after scaling about the same centre, which undoes the display
        // rotation.
        matrix.postRotate(-rotationDegrees.toFloat(), px, py)
        
        containerView.setTransform(matrix)
        
        val surfaceTexture = containerView.surfaceTexture
        // The buffer matches `previewSize`. The texture is null, and returned as null, if the view
        // has no surface yet.
        surfaceTexture?.setDefaultBufferSize(previewSize.width, previewSize.height)
        
        
        return surfaceTexture
    }
}
