/*
 * Opens one camera through the Camera2 API and runs a repeating capture into the surfaces
 * registered beforehand, plus an optional YUV ImageReader whose frames become mirrored NV21 arrays
 * for the image callback. initCamera must run first, because it sets the lateinit camera manager,
 * characteristics and default view that the other methods read. Surfaces and the reader must be
 * set up before openCamera, since the session takes its outputs only when the device opens. Camera
 * events run on one background thread and image frames on another, each started on first use.
 * Preview failures go through onPreviewFailed, which reports the step and calls the disconnect
 * callback.
 */
package com.jalnelia.rtc.pellemex

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.TextureView
import androidx.core.content.ContextCompat
import com.base.common.compat.DeviceBrandChecker
import com.base.common.log.Logger2
import com.velnovio.data_module.utils.EventTool
import com.zalroren.common.view.TextureViewCrop

class Camera2Helper constructor(private val activity: Activity) {
    private val tag = "Camera2Helper"

    // 要查找的镜头朝向，0 为前置摄像头
    private var lensFacing: Int = 0

    private var cameraId: String = "0"

    private lateinit var mCameraManager: CameraManager
    private lateinit var mCameraCharacteristics: CameraCharacteristics
    /**
     * Held from onOpened until closeCamera; the disconnect and error callbacks do not clear it, so
     * the device stays open until closeCamera runs.
     */
    private var cameraDevice: CameraDevice? = null
    private var imageReader: ImageReader? = null
    private var sensorOrientation = 0

    //显示方向
    private var displayRotation: Int = 0

    private var captureSession: CameraCaptureSession? = null
    private lateinit var defaultTextureView: TextureView

    private var imageCallback: ((ByteArray) -> Unit)? = null
    private var captureCompletedCallback: (() -> Unit)? = null
    private var disconnectedCallback: (() -> Unit)? = null

    private val cameraThread = HandlerThread("Camera2Thread")

    /**
     * The thread starts only on the first access to this handler; after stopThreads the cached
     * handler still points at the quit looper.
     */
    private val mCameraHandler: Handler by lazy {
        cameraThread.start()
        Handler(cameraThread.looper)
    }

    private val imageThread = HandlerThread("ImageThread")

    private val mImageHandler: Handler by lazy {
        imageThread.start()
        Handler(imageThread.looper)
    }

    /**
     * Filled by bindTextureView and addOutputSurface and never cleared; each entry becomes a
     * session output and request target, and surfaces added after a session is configured take
     * effect only at the next openCamera.
     */
    private val outputSurfaces = ArrayList<Surface>()

    private fun createPreviewSession(device: CameraDevice) {
        val captureRequest = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
        val surfaces = ArrayList<Surface>()
        outputSurfaces.forEach { surface ->
            surfaces.add(surface)
            captureRequest.addTarget(surface)
        }

        // The reader is null unless initImageReader ran, and again after closeCamera; in that case
        // no NV21 frames are produced.
        imageReader?.surface?.let {
            surfaces.add(it)
            captureRequest.addTarget(it)
        }

        captureRequest.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
        captureRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)

        // The frame-rate range and exposure compensation are set only when this flag is true;
        // otherwise the request keeps the template's values for them.
        if (DeviceBrandChecker.isYouxuepaiP770) {
            captureRequest.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range(5, 20)) // 帧率我们设置5-20帧，0.2到0.05的范围
            captureRequest.set(
                CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                2
            ) // 曝光补偿设为2，并非默认的0。
            LegacyLogger.warn("CameraUtils", "YOUXUEPAI#YXPP770 特殊机型设置")
        }

        LegacyLogger.warn("CameraUtils", "createCaptureSession")
        device.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            // Only reports the event; the opened device stays open and no caller callback is
            // invoked.
            override fun onConfigureFailed(session: CameraCaptureSession) {
                LegacyLogger.debug(tag, "开启预览会话失败！")
                EventTool.getInstance().reportEventDetailed(
                    10085,
                    null,
                    null,
                    null,
                    "1",
                    "onConfigureFailed,摄像头预览失败！"
                )
            }

            override fun onConfigured(session: CameraCaptureSession) {
                try {
                    // Stored before setRepeatingRequest so that closeCamera in the catch block can
                    // close this session if the request fails.
                    this@Camera2Helper.captureSession = session
                    // Repeats until the session is closed; each frame's result arrives on the
                    // camera thread through captureCallback.
                    session.setRepeatingRequest(captureRequest.build(), captureCallback, mCameraHandler)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Resources are released before the failure is reported, so the disconnect
                    // callback runs with the camera already closed.
                    closeCamera()
                    onPreviewFailed("setRepeatingRequest")
                }


            }
        }, mCameraHandler)
    }

    /**
     * Calls captureCompletedCallback once per completed frame on the camera thread; failed frames
     * are only logged and trigger no callback.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            super.onCaptureCompleted(session, request, result)
            captureCompletedCallback?.invoke()
        }

        override fun onCaptureFailed(
            session: CameraCaptureSession,
            request: CaptureRequest,
            failure: CaptureFailure
        ) {
            super.onCaptureFailed(session, request, failure)
            LegacyLogger.error(tag, "onCaptureFailed,摄像头预览失败，拍照或者其他操作短暂占用了摄像头！")
        }
    }

    /**
     * Requires initCamera first, because cropping reads mCameraCharacteristics. The view's surface
     * is added only if it is already available. The listener set here replaces any earlier one and
     * reapplies the crop when the texture appears or resizes.
     */
    fun bindTextureView(textureView: TextureViewCrop) {
        TextureCropper.crop(textureView, mCameraCharacteristics, displayRotation)
        textureView.surface?.let { outputSurfaces.add(it) }
        textureView.surfaceTextureListener = PreviewSurfaceListener(textureView, this)
    }

    fun initImageReader(): Camera2Helper {
        // Width and height come from getPreviewSize, so initCamera must already have run with an
        // attached view. maxImages is 1, so a new frame can be acquired only after handleImage
        // closes the previous one.
        imageReader = ImageReader.newInstance(getPreviewSize().width, getPreviewSize().height, ImageFormat.YUV_420_888, 1)
        imageReader?.setOnImageAvailableListener({
            handleImage(it)
        }, mImageHandler)
        return this
    }

    private fun handleImage(reader: ImageReader) {
        // acquireNextImage returns null when no image is queued, which ends the call without
        // invoking the callback.
        val image = reader.acquireNextImage() ?: return
        try {
            val nv21 = YuvConverter.imageToNv21(image) //YUV 转化为NV21
            YuvConverter.mirrorNv21(nv21, image.width, image.height) // 对图像镜像
            imageCallback?.invoke(nv21)
        } catch (e: java.lang.Exception) {
            Logger2.errorWithThrowable(tag, "camera2Helper error:", e)
        } finally {
            // Closing in finally frees the reader's single slot even when conversion or the
            // callback throws; without it no further frames would arrive.
            image.close()
        }
    }

    fun openCamera() {
        // Without the permission the call only logs and returns; no callback tells the caller that
        // the camera did not open.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            LegacyLogger.debug(tag, "没有相机权限！")
            return
        }
        try {
            mCameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    LegacyLogger.warn(tag, "onOpened")
                    // 相机开启成功后的回调，在这里我们真正的打开预览
                    cameraDevice = camera
                    try {
                        createPreviewSession(camera)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        closeCamera()
                        onPreviewFailed("createPreviewSession")
                    }

                }

                override fun onDisconnected(camera: CameraDevice) {
                    LegacyLogger.warn(tag, "onDisconnected")
                    disconnectedCallback?.invoke()
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    LegacyLogger.debug(tag, "打开相机失败！错误码：$error")
                    // Reports and notifies without closing the device, unlike the failures handled
                    // inside onOpened.
                    onPreviewFailed("CameraManager.onError")
                }
            }, mCameraHandler)
        } catch (e: Exception) {
            // Exceptions thrown by openCamera itself are only logged; no failure event or callback
            // follows.
            LegacyLogger.debugWithThrowable("Camera2Helper", e.message, e)
            e.printStackTrace()
        }
    }

    fun initCamera(textureView: TextureView): Camera2Helper {
        this.defaultTextureView = textureView
        this.mCameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        LegacyLogger.info(tag, "getSystemService:Successful")
        LegacyLogger.info(tag, "cameraIdList size :${mCameraManager.cameraIdList.size}")
        LegacyLogger.info(tag, "cameraIdList ${mCameraManager.cameraIdList}")
        // Takes the first id whose LENS_FACING equals lensFacing; ids whose characteristics cannot
        // be read are skipped.
        for (id in mCameraManager.cameraIdList) {
            try {
                val characters = mCameraManager.getCameraCharacteristics(id)
                val facingKey = characters.get(CameraCharacteristics.LENS_FACING)
                if (facingKey != null && facingKey == lensFacing) {
                    cameraId = id
                    mCameraCharacteristics = characters
                    break
                }
            } catch (e: Exception) {
                LegacyLogger.debug(tag, e.message)
            }
        }

        // When no camera has the wanted facing, the first listed id is used; with an empty id list
        // the index access throws.
        if (!this::mCameraCharacteristics.isInitialized) {
            cameraId = mCameraManager.cameraIdList[0]
            try {
                mCameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraManager.cameraIdList[0])
            } catch (e: Exception) {
                LegacyLogger.debugWithThrowable(tag, "系统无法识别或者该相机设备不可用", e)
            }
        }

        val level = mCameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        // A LEGACY hardware level is only logged; setup continues the same way.
        if (level != null && level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            LegacyLogger.debug(tag, "相机硬件不支持新特性")
        }

        mCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)?.let {
            sensorOrientation = it
        }

        val map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

        return this
    }


    /** Reports a failed preview step (event 10085) and tells the caller as for a disconnect. */
    private fun onPreviewFailed(step: String) {
        EventTool.getInstance().reportEventDetailed(10085, null, null, null, "1", "$step,摄像头预览失败！")
        disconnectedCallback?.invoke()
    }

    fun closeCamera() {
        // Closes the session, then the device, then the reader, nulling each field, so a second
        // call does nothing more. A later openCamera needs initImageReader again to get frames.
        captureSession?.close()
        captureSession = null

        cameraDevice?.close()
        cameraDevice = null

        imageReader?.close()
        imageReader = null
    }

    fun stopThreads() {
        // quitSafely lets messages already queued finish. The lazy handlers keep these quit
        // loopers, so work this helper posts afterwards is not run.
        cameraThread.quitSafely()
        imageThread.quitSafely()
    }

    fun setDisconnectedCallback(callback: (() -> Unit)?) {
        this.disconnectedCallback = callback
    }

    fun setCaptureCompletedCallback(callback: (() -> Unit)?) {
        this.captureCompletedCallback = callback
    }

    fun setImageCallback(callback: ((ByteArray) -> Unit)?) {
        this.imageCallback = callback
    }

    fun addOutputSurface(surface: Surface) {
        this.outputSurfaces.add(surface)
    }

    fun getPreviewSize(): Size {
        // Recomputed on every call from defaultTextureView's display, which must be non-null, so
        // the view must be attached to a window.
        return chooseOptimalSize(
            defaultTextureView.display,
            mCameraCharacteristics,
            SurfaceTexture::class.java
        )
    }

    fun getDisconnectedCallback(): (() -> Unit)? {
        return disconnectedCallback
    }

    fun getCaptureCompletedCallback(): (() -> Unit)? {
        return captureCompletedCallback
    }

    /**
     * 设备方向
     */
    fun setDisplayRotation(rotation: Int) {
        // Read by the crop in bindTextureView and by the surface listener, so a change applies at
        // the next texture availability or size change.
        displayRotation = rotation
    }

    private class PreviewSurfaceListener constructor(
        private val crop: TextureViewCrop,
        private val helper: Camera2Helper,
    ) : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            TextureCropper.crop(crop, helper.mCameraCharacteristics, helper.displayRotation)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            TextureCropper.crop(crop, helper.mCameraCharacteristics, helper.displayRotation)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning false means the view does not release the SurfaceTexture; under
            // TextureView's contract its owner must release it.
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }
}
