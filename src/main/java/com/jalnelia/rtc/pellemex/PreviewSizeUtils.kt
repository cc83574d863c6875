/*
 * Picks a camera output size for preview. The sizes the camera offers are ordered largest area
 * first and narrowed to near-16:9 ones when any exist. The first size that fits the screen, capped
 * at 1920x1080, is returned as long side by short side.
 */
package com.jalnelia.rtc.pellemex

import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size
import android.view.Display

private val SIZE_1080P: SmartSize = SmartSize(1920, 1080)
const val ASPECT_RATIO_TOLERANCE = 0.05

/**
 * Returns a [SmartSize] object for the given [Display]
 */
fun getDisplaySize(display: Display): SmartSize {
    val outPoint = Point()
    display.getRealSize(outPoint)

    return SmartSize(outPoint.x, outPoint.y)
}


/**
 *  Chooses a preview [Size] for the desired class that fits within the screen, capped at 1080p
 */
fun <T> chooseOptimalSize(
    display: Display,
    characteristics: CameraCharacteristics,
    targetClass: Class<T>,
    format: Int? = null
): Size {
    val screenSize = getDisplaySize(display)

    // Example: a 2400x1080 screen reaches the 1080p sides, so the cap is 1920x1080; a 1280x720
    // screen is capped at its own size.
    val hdScreen = screenSize.longSide >= SIZE_1080P.longSide || screenSize.shortSide >= SIZE_1080P.shortSide
    val maxSize = if (hdScreen) SIZE_1080P else screenSize

    // Throws if the camera reports no stream configuration map.
    val config = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!

    if (format == null) {
        StreamConfigurationMap.isOutputSupportedFor(targetClass)
    } else {
        config.isOutputSupportedFor(format)
    }

    val allSizes =
        if (format == null) config.getOutputSizes(targetClass) else config.getOutputSizes(format)
    val validSize =
        allSizes.sortedWith(compareBy { it.height * it.width }).map { SmartSize(it.width, it.height) }.reversed()
    // Keeps sizes whose ratio is within 0.05 of 16:9: 1920x1080 (1.778) stays and 1440x1080
    // (1.333) is dropped.
    val wideSizes = validSize.toMutableList().filter {
        Math.abs(
            (it.longSide * 1.0f / it.shortSide) - 1.7777778f
        ) < ASPECT_RATIO_TOLERANCE
    }
    val wideSizeList = wideSizes.toMutableList()
    var previewSizeList: List<SmartSize> = validSize
    if (wideSizeList.isNotEmpty()) {
        previewSizeList = wideSizeList.toList()
    }
    LegacyLogger.warn("Camera2Helper", "预览大小列表：$previewSizeList")
    //最大是1080的长宽最大
    val previewSize = previewSizeList.first { it.longSide <= maxSize.longSide && it.shortSide <= maxSize.shortSide }
    LegacyLogger.warn("Camera2Helper", "预览大小size：$previewSize")
    return Size(previewSize.longSide, previewSize.shortSide)
}
