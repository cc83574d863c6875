/*
 * Captures the current course page as a composite JPEG, creates a server-side important mark for
 * it, then uploads the image and attaches the uploaded URL to that mark. takeScreenshot draws the
 * page on the calling thread, then on a background thread paints each cached video frame over it,
 * saves the file and calls createMarkImportant. On success, that method records the path and id
 * pair and starts uploadImage. waitForUploadedUrl then polls for the URL and hands it through
 * attachUrl to saveUrl. The two maps are the only link between a local file and its mark id, and
 * reset or clearMappings empties them.
 */
package com.jalnelia.aclass

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.view.Gravity
import android.view.TextureView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.base.common.utils.ToastUtils
import com.base.utils.TimeUtils
import com.genyuan.meeting.R
import com.velnovio.aclass.view.BoardPageView
import com.velnovio.aclass.view.CoursePageView
import com.valnevik.utils.FileUtils
import com.velnovio.base.executors.runInBg
import com.velnovio.base.utils.ImageUtils
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.MarkImportantData
import com.velnovio.data_module.observeState
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.activity.CourseActivity
import com.jalnelia.aclass.fragment.CourseFragment
import com.jalnelia.aclass.fragment.SheetFragment
import com.jalnelia.aclass.log.UploadLogManager
import com.jalnelia.aclass.view.media.MediaView
import com.jalnelia.aclass.view_model.MarkImportantViewModel
import java.io.File
import kotlin.jvm.internal.Ref

class MarkImportantSession(val session: CourseSession) {

    /**
     * Created on first access and scoped to session.activity, so every caller that gets
     * MarkImportantViewModel from that activity's provider shares this instance.
     */
    val viewModel by lazy { ViewModelProvider(session.activity).get(MarkImportantViewModel::class.java) }
    private var dialogFragment: CourseFragment? = null
    private var sheetFragment: SheetFragment? = null

    /**
     * Filled only by registerPath, and the two maps are written together. Registering an existing
     * path with a new id overwrites pathToId but leaves the old id in idToPath.
     */
    private var pathToId = mutableMapOf<String, Int>()
    private var idToPath = mutableMapOf<Int, String>()


    /**
     * Closes any open mark dialogs first, then forgets every path and id pair, so a later upload
     * for an old path is ignored by attachUrl.
     */
    fun reset() {
        dismissFragments()
        clearMappings()
    }


    fun clearMappings() {
        pathToId.clear()
        idToPath.clear()
    }

    fun dismissFragments() {
        // The isAdded checks mean only fragments that are actually shown get dismissed, and
        // dismissAllowingStateLoss lets this run even after the activity has saved its state.
        if (dialogFragment?.isAdded == true) {
            dialogFragment?.dismissAllowingStateLoss()
        }
        if (sheetFragment?.isAdded == true) {
            sheetFragment?.dismissAllowingStateLoss()
        }
    }

    /**
     * Called from createMarkImportant as soon as the server returns an id and before the upload
     * starts, so the path can be resolved back to the mark when the URL arrives.
     */
    fun registerPath(path: String, id: Int) {
        pathToId[path] = id
        idToPath[id] = path
    }

    fun removeMark(id: Int) {
        // 从replayLayout中移除
        session.replayLayout.seekToTime(id)
        dismissFragments()
    }

    fun showDialogFragment() {
        // Each call replaces the stored reference, so dismissFragments can only reach the most
        // recently shown dialog.
        dialogFragment = CourseFragment()
        dialogFragment?.showDialog(
            CourseSession.getInstance()?.activity?.supportFragmentManager
        )
    }

    fun showSheetFragment() {
        sheetFragment = SheetFragment()
        sheetFragment?.showDialog(
            CourseSession.getInstance()?.activity?.supportFragmentManager
        )
    }

    companion object {

        /**
         * 等待上传完成并获取URL
         */
        private fun waitForUploadedUrl(time: Ref.LongRef, type: Int, path: String) {
            AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot upload image " + " cost time : ${System.currentTimeMillis() - time.element} type : $type")

            // index runs from 40 down to 0, giving at most 41 fetch attempts with a 100 ms sleep
            // after each miss, about 4.1 seconds in all, before the failure is logged.
            val maxIndex = 40
            var index = maxIndex
            while (index >= 0) {
                val url = UploadLogManager.getInstance().fetchFileUrl(path)
                if (url.isNullOrEmpty()) {
                    index--
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        // An interrupt is only printed and polling continues, so the wait is not
                        // cut short.
                        e.printStackTrace()
                    }
                } else {
                    AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot fetch url " + " cost time : ${System.currentTimeMillis() - time.element} type : $type")
                    // 2. 更新服务端mark点
                    CourseSession.getImportantSession()?.attachUrl(path, url)
                    // Polling stops at the first non-empty URL, and every other path through the
                    // loop ends in the failure log below.
                    return
                }
            }
            AppConfig.getLogSink().e("MarkImportantSession", "takeScreenshot  fetchFile failed path : $path")
        }
    }


    fun takeScreenshot(type: Int, coursePageView: CoursePageView) {
        val time = System.currentTimeMillis()
        // The bitmap takes the view's current size, so the view must already be laid out with a
        // non-zero width and height, or createBitmap throws.
        val bitmap = Bitmap.createBitmap(coursePageView.width, coursePageView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // 1. 绘制页面视图
        if (coursePageView is BoardPageView) {
            // The theme image is drawn first so that the page's own drawing lands on top of it.
            coursePageView.imageThemeView?.draw(canvas)
        }
        coursePageView.draw(canvas)
        AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot cost time : ${System.currentTimeMillis() - time} type : $type")

        // The canvas and composite bitmap are captured here and finished on the background thread.
        // Only the plain view drawing above happens on the calling thread.
        runInBg {
            // 2. 绘制MediaView
            val mediaViews = coursePageView.mediaBoardView.getVideoCache()
            val pageRect = Rect()
            coursePageView.getGlobalVisibleRect(pageRect)

            mediaViews.forEach { mediaView ->
                val mediaRect = Rect()
                mediaView.getGlobalVisibleRect(mediaRect)
                // 检查VideoSurfaceView的TextureView
                var bitmap: Bitmap? = null
                val mediaChild = mediaView.playerView?.videoSurfaceView
                // A TextureView can hand back its current frame directly. Other surface types
                // leave bitmap null and fall through to extractFrame.
                if (mediaChild is TextureView) {
                    bitmap = mediaChild.bitmap
                    AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot  VideoSurfaceView getBitmap cost time : ${System.currentTimeMillis() - time} type : $type")
                }
                // 如果无法直接获取videoBitmap, 则通过MediaMetadataRetriever提取帧
                if (bitmap == null) {
                    bitmap = extractFrame(mediaView)
                    AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot getVideoCapture cost time : ${System.currentTimeMillis() - time} type : $type")
                }
                if (bitmap == null) {
                    AppConfig.getLogSink().e("MarkImportantSession", "takeScreenshot  \u83b7\u53d6\u89c6\u9891\u622a\u56fe\u5931\u8d25  : ${mediaView.data?.url}")
                    return@forEach
                }
                val bmRect = Rect(0, 0, bitmap.width, bitmap.height)
                AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot mediaView rect $mediaRect pageView global$pageRect bitmapRect :$bmRect")

                // Converts the media view's screen rectangle into page-local coordinates, so it
                // matches the canvas origin, which is the page's top-left corner.
                mediaRect.offset(-pageRect.left, -pageRect.top)
                val bmScale = bmRect.width() * 1f / bmRect.height()
                val rectScale = mediaRect.width() * 1f / mediaRect.height()

                val targetRect = Rect()
                // Fits the frame inside the media rectangle while keeping its aspect ratio. For
                // example, a 1920x1080 frame (1.78) in a 400x400 rect at 0,0 gives height 225, top
                // 87 and bottom 312, a centred 400x225 band.
                if (bmScale > rectScale) {
                    val height = (mediaRect.width() / bmScale).toInt()
                    val top = mediaRect.top + (mediaRect.height() - height) * 1f / 2
                    val bottom = mediaRect.bottom - (mediaRect.height() - height) * 1f / 2
                    targetRect.set(mediaRect.left, top.toInt(), mediaRect.right, bottom.toInt())
                } else if (bmScale < rectScale) {
                    val width = (mediaRect.height() * bmScale).toInt()
                    val left = mediaRect.left + (mediaRect.width() - width) * 1f / 2
                    val right = mediaRect.right - (mediaRect.width() - width) * 1f / 2
                    targetRect.set(left.toInt(), mediaRect.top, right.toInt(), mediaRect.bottom)
                } else {
                    // Equal aspect ratios fill the rect exactly.
                    targetRect.set(mediaRect)
                }
                // Every frame is drawn onto the one shared canvas, so a later media view covers an
                // earlier one where they overlap.
                canvas.drawBitmap(bitmap, bmRect, targetRect, null)
            }

            AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot handle media view cost time : ${System.currentTimeMillis() - time} type : $type")

            // 3. 保存合成Bitmap为图片
            val prefsDir = File(FileUtils.getPrefsDir())
            if (!prefsDir.exists()) prefsDir.mkdirs()

            // This is the outer composite bitmap, because the per-media bitmap exists only inside
            // the forEach. The file name combines the page's cw_id and a formatted timestamp.
            val savePath = ImageUtils.saveBitmapAsJpeg(
                bitmap, "${FileUtils.getPrefsDir()}biaojizhongdian__${coursePageView.pageMeta.cw_id}_${TimeUtils.formatFileTime(System.currentTimeMillis())}_screenShot.jpg"
            )
            AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot save image " + " cost time : ${System.currentTimeMillis() - time} type : $type")

            // A null or empty save path means no mark is created at all.
            if (!savePath.isNullOrEmpty()) {
                // 4. 创建服务端mark点
                CourseSession.getImportantSession()?.createMarkImportant(type, savePath)
            } else {
                AppConfig.getLogSink().e("MarkImportantSession", "takeScreenshot  saveImage2File ret path  is null ")
            }
        }
    }

    /**
     * If the path is unknown, for example after clearMappings, the URL is silently dropped.
     */
    fun attachUrl(path: String, url: String) {
        val id = findIdByPath(path)
        if (id != null) {
            saveUrl(id, url)
        }
    }

    /**
     * 上传重要点截图
     */
    fun uploadImage(path: String, type: Int) {
        AppConfig.getLogSink().d("MarkImportantSession", "takeScreenshot upload image " + " begin " + " type : $type")
        // A LongRef carries the start time into the companion function, so its logs can report
        // elapsed time since the upload began.
        val time = Ref.LongRef().apply { element = System.currentTimeMillis() }
        // The callback's argument is used both as the path to poll and as the key in attachUrl.
        UploadLogManager.getInstance().uploadImportantFile(path) {
            waitForUploadedUrl(time, type, it)
        }
    }

    /**
     * 通过MediaMetadataRetriever提取当前视频帧
     */
    private fun extractFrame(mediaView: MediaView): Bitmap? {
        // Returns null when the media has no URL, the URL is empty, or any step throws.
        var videoBitmap: Bitmap? = null

        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            val uri = mediaView.data?.url ?: return null
            if (uri.isNullOrEmpty()) return null
            mediaMetadataRetriever.setDataSource(uri)
            // Milliseconds are multiplied by 1000 for microseconds, so 12,345 ms becomes
            // 12,345,000 µs. OPTION_CLOSEST_SYNC picks the nearest sync frame, which can differ
            // from the exact frame on screen.
            val timeUs = mediaView.curPosMs * 1000 // 转换为微秒
            videoBitmap = mediaMetadataRetriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            AppConfig.getLogSink().e("MarkImportantSession", "takeScreenshot  MediaMetadataRetriever init  error : ${e.message} url : ${mediaView.data?.url}")
        }
        // close 失败时只记录日志
        if (mediaMetadataRetriever != null) {
            try {
                mediaMetadataRetriever.close()
            } catch (e: Exception) {
                e.printStackTrace()
                AppConfig.getLogSink().e("MarkImportantSession", "takeScreenshot  MediaMetadataRetriever close error :   ${e.message} url : ${mediaView.data?.url}")
            } catch (e: NoSuchMethodError) {
                e.printStackTrace()
                AppConfig.getLogSink().e("MarkImportantSession", "takeScreenshot  MediaMetadataRetriever close error :   ${e.message} url : ${mediaView.data?.url}")
            }
        }
        return videoBitmap
    }

    fun createMarkImportant(type: Int, path: String) {
        viewModel.launch {
            val liveData = MutableLiveData<ApiResponse<MarkImportantData>>()
            // The request result goes into a fresh LiveData that is observed with session.activity
            // as the lifecycle owner. The third argument is always an empty string here.
            liveData.value = viewModel.fetchMarkImportant(session.courseInfo.courseInfo.courseBaseInfo.courseId, type, "")
            liveData.observeState(session.activity) {
                this.setOnSuccess { data ->
                    if (data != null) {
                        registerPath(path, data.id)
                        // The upload runs in the background because waitForUploadedUrl can block
                        // with sleeps for several seconds.
                        runInBg {
                            uploadImage(path, type)
                        }
                    }
                    ToastUtils.showTextToastAt(
                        session.activity, session.activity.getString(R.string.mark_success), 0, Gravity.CENTER
                    )
                    // Only non-teacher users get the follow-up dialog after marking.
                    if (!CourseSession.isTeacher()) {
                        showDialogFragment()
                    }
                }
            }
        }
    }

    //获取要删除的mark
    fun removeMarkImportant(id: Int) {
        // Passes the course id and mark id to getMarkImportantList. The method returns nothing, so
        // any outcome reaches callers only through the view model's observers.
        viewModel.getMarkImportantList(session.courseInfo.courseInfo.courseBaseInfo.courseId, id)
    }

    //删除mark重点
    fun deleteMarkImportant(id: Int) {
        viewModel.deleteMarkImportant(session.courseInfo.courseInfo.courseBaseInfo.courseId, id)
    }

    fun findIdByPath(path: String): Int? {
       return  pathToId[path]
    }

    fun getPathById(id: Int): String? {
        return  idToPath[id]
    }

    fun observeViewModel(activity: CourseActivity) {
        // Observes with session.activity as the lifecycle owner, not the activity argument, and
        // only a successful delete produces a toast.
        viewModel.deleteResult.observeState(session.activity) {
            this.setOnSuccess {
                ToastUtils.showTextToastAt(
                    session.activity, session.activity.getString(R.string.str_has_delete_mark), 0, Gravity.CENTER
                )
            }
        }
    }

    fun saveUrl(id: Int, url: String) {
        // Sends the course id, mark id and uploaded URL, completing the chain that started in
        // takeScreenshot.
        viewModel.updateMarkUrl(session.courseInfo.courseInfo.courseBaseInfo.courseId, id, url)
    }
}
