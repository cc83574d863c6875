/*
 * Takes a photo through SmartCameraActivity, fits it into the whiteboard, adds it as a board
 * object and uploads it. It then reports the board object with its remote URL through
 * UploadCallback. startTakePhoto picks the file path and launches the camera, and start then
 * processes that file on a background thread. Each prepared board waits in pendingBoards, keyed by
 * the photo's absolute path, until the upload callback removes it. The map is guarded by this
 * object's lock because success, failure and release can run on different threads.
 */
package com.valnevik.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.common.StringCallback;
import com.base.utils.StringHashUtils;
import com.base.view.BitmapUtils;
import com.common.entity.AtomicIdInfo;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.utils.ThreadUtils;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.activity.SmartCameraActivity;
import com.jalnelia.aclass.log.UploadLogManager;
import com.jalnelia.aclass.writingpen.CoordConverter;
import com.velnovio.aclass.view.CourseH5View;
import com.velnovio.aclass.view.CoursePageView;
import com.velnovio.aclass.view.CourseWareView;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.File;
import java.util.HashMap;

/*
 * 拍照并将照片上传后放到白板上
 */
public class CameraUploader implements StringCallback {
    private static final String TAG = "a0";
    private Activity activity;            //UI上下文
    private String key;
    private CourseWareView courseWareView;
    private int creatorId;
    /**
     * May be null after release, so readers copy it to a local first.
     */
    private UploadCallback callback; //回调

    /**
     * Null until the first photo is prepared and again after release.
     */
    private HashMap<String, CwPageStateMsg.DetailBoard> pendingBoards; //待处理的白板(上传中)

    private int boardWidth;
    private int boardHeight;

    public CameraUploader(Builder builder) {
        this.activity = builder.activity;
        this.key = builder.key;
        this.courseWareView = builder.courseWareView;
        this.boardWidth = builder.boardWidth;
        this.boardHeight = builder.boardHeight;
        this.creatorId = builder.creatorId;
        this.callback = builder.callback;
    }

    private String photoPath; //照片路径

    public interface UploadCallback {
        void onUploadCompleted(CwPageStateMsg.DetailBoard detailBoard);
    }

    @Override
    public void accept(String path) {
        ThreadUtils.runInBackground(()->onUploadSuccess(path));
    }

    private void onUploadSuccess(String path) {
        LegacyLogger.warn(TAG, "upload success, path is " + path);
        // Removing the entry first means a repeated success callback for the same path is ignored.
        // After release the map is null and the result is ignored.
        CwPageStateMsg.DetailBoard deleted;
        synchronized (this) {
            // The path must equal the absolute path used as the key when the board was queued, or
            // the result is dropped.
            deleted = pendingBoards == null ? null : pendingBoards.remove(path);
        }
        if (deleted == null) {
            return;
        }
        //循环获取结果
        int tryTimes = 0;
        // Polls up to five times with one second between tries, so a missing URL ends after about
        // five seconds with a null result.
        while (tryTimes < 5) {
            String fileUrl = UploadLogManager.getInstance().fetchFileUrl(path);
            if (!TextUtils.isEmpty(fileUrl)) {
                LegacyLogger.warn(TAG, "fetch upload file url success, url is " + fileUrl);
                // The local photo path is replaced with the remote URL before the board is handed
                // on.
                deleted.path = fileUrl;
                UploadCallback currentCallback = callback;
                if (currentCallback != null) {
                    currentCallback.onUploadCompleted(deleted);
                }
                return;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LegacyLogger.debugWithThrowable(TAG, "onUploaded found error is ", e);
            } finally {
                // Incrementing in finally counts an interrupted sleep as a try too, so the loop
                // still ends after five passes.
                tryTimes++;
                LegacyLogger.error(TAG, "fetch file failed, path is " + path);
            }
        }
        LegacyLogger.debug(TAG, "fetch file timeout, path is " + path);
        UploadCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onUploadCompleted(null);
        }
    }

    /**
     * Drops the queued board so a late success for the same file is ignored, then shows the
     * failure toast; it touches the UI, so it is run on the main thread.
     */
    private void onUploadFailed(File origin) {
        synchronized (this) {
            if (pendingBoards != null) {
                pendingBoards.remove(origin.getAbsolutePath());
            }
        }
        ToastUtils.showBottomToast(activity, AppUtils.getStringRes(R.string.str_image_upload_failed), Toast.LENGTH_LONG);
    }

    /**
     * 处理拍照结果: 按白板可用区域缩放图片, 加到{@link CourseWareView}后上传
     */
    private void handleCameraResult() {
        // take photo result
        final File photo = new File(this.photoPath);
        // If the camera left no file, nothing is queued and no callback fires.
        if (!photo.exists()) {
            LegacyLogger.debug(TAG, "take photo file is null after callback onActivityResult()");
            return;
        }

        LegacyLogger.warn(TAG, "origin image file size is " + photo.length() / 1024 + "KB");
        AtomicIdInfo atomicIdInfo = YKApplication.getInstance().loadAtomicIdInfo(this.key);
        // The board object id comes from this info, so without it the photo is not placed and only
        // a failure toast appears.
        if (atomicIdInfo == null || !atomicIdInfo.canAdvanceByOne()) {
            LegacyLogger.debug(TAG, "atomic id info: " + atomicIdInfo);
            ThreadUtils.runOnUiThread(() -> showUploadFailed());
            return;
        }
        int cWidth = boardWidth;
        int cHeight = boardHeight;

        Bitmap thumbnail = BitmapUtils.loadBitmap(this.photoPath);
        // If the bitmap cannot be loaded the method ends silently, with no toast and no callback.
        if (thumbnail != null) {
            int width = thumbnail.getWidth();
            int height = thumbnail.getHeight();

            //去掉上下边距后的最大高度
            int delta = DimensionUtils.dpToPx(AppUtils.getAppContext(), 24);
            // Example at a density where 24 dp is 48 px and 82 dp is 164 px, on a 2000x1200 board:
            // maxHeight is 1104 and maxWidth is 1672.
            int maxHeight = boardHeight - delta * 2;
            //去掉两侧工具栏后的最大宽度
            int d = DimensionUtils.dpToPx(AppUtils.getAppContext(), 82);
            int maxWidth = boardWidth - d * 2;

            //H5课件有自己的白板宽度限制
            if (CourseSession.getInstance() != null) {
                CoursePageView view = CourseSession.getInstance().getCurPageView();
                if (view != null && view instanceof CourseH5View) {
                    int limitX = ((CourseH5View) view).getBoardLimitX();
                    // A positive limit replaces both the usable width and the reference width used
                    // for coordinates; the height stays the board's.
                    if (limitX > 0) {
                        maxWidth = limitX - d * 2;
                        cWidth = limitX;
                    }
                }
            }

            //按原图比例缩放到可用区域内
            float origin = width * 1.0f / height;
            // The image is only ever shrunk, keeping its ratio: first to fit maxHeight, then, if
            // still too wide, to fit maxWidth. Example: a 4000x3000 photo with the limits above
            // has ratio 1.333 and becomes 1472x1104, which already fits the width.
            if (origin >= 1) {
                if (height <= maxHeight) {
                    if (width > maxWidth) {
                        height = (int) (maxWidth * 1.0f / origin);
                        width = maxWidth;
                    }
                } else {
                    width = (int) (maxHeight * origin);
                    height = maxHeight;
                    if (width > maxWidth) {
                        height = (int) (maxWidth * 1.0f / origin);
                        width = maxWidth;
                    }
                }
            } else if (height <= maxHeight) {
                if (width > maxWidth) {
                    height = (int) (maxWidth * 1.0f / origin);
                    width = maxWidth;
                }
            } else {
                width = (int) (maxHeight * origin);
                height = maxHeight;
                if (width > maxWidth) {
                    height = (int) (maxWidth * 1.0f / origin);
                    width = maxWidth;
                }
            }

            CwPageStateMsg.DetailBoard detail = CwPageStateMsg.DetailBoard.POOLS.acquire();
            detail.creator_id = this.creatorId;
            detail.page = courseWareView.getCurPageIndex();
            detail.object_type = 2;
            //设置宽高,横纵坐标
            detail.width = CoordConverter.localToStdX(cWidth, width);
            detail.height = CoordConverter.localToStdY(cHeight, height);
            // The photo is centred in the reference area; with cWidth 2000 and width 1472 the
            // local x is 1000 - 736 = 264 before conversion.
            detail.pos_x = CoordConverter.localToStdX(cWidth, cWidth / 2 - (width / 2));
            detail.pos_y = CoordConverter.localToStdY(cHeight, cHeight / 2 - height / 2);
            detail.path = this.photoPath;
            // The id is one past the stored last position, and the new position is saved only
            // after the board is filled, so the next photo gets the following id.
            detail.object_id = atomicIdInfo.getLastPos() + 1;
                courseWareView.fillBoardPosition(detail);
                atomicIdInfo.setLastPos(detail.object_id);
                YKApplication.getInstance().putObjectSetting("atomic_id", atomicIdInfo);
                synchronized (this) {
                    if (pendingBoards == null) {
                        pendingBoards = new HashMap<>(); //重建
                    }
                    // The board is queued before the upload starts, so a quick success callback
                    // can find its entry.
                    pendingBoards.put(photo.getAbsolutePath(), detail);
                }
                // With no live activity the upload is skipped and the board just queued is removed
                // again.
                if (activity == null || activity.isFinishing()) {
                    ThreadUtils.runOnUiThread(() -> onUploadFailed(photo));
                    return;
                }
                boolean result = UploadLogManager.getInstance().uploadCameraFile(photoPath, key, this);
                LegacyLogger.warn(TAG, "uploadCameraFile result is " + result);
        }
    }

    //释放资源
    public void release() {
        // Cleared outside the lock; onUploadSuccess reads it once into a local, so it either calls
        // the old callback or none.
        callback = null;
        synchronized (this) {
            if (pendingBoards != null) {
                // A null map makes any later success callback return early; a later start creates
                // a new map.
                pendingBoards.clear();
                pendingBoards = null;
            }
        }
    }

    /**
     * 拍照
     */
    public void startTakePhoto(int selectImgResult) {
        LegacyLogger.warn(TAG, "call startTakePhoto()");
        File file = new File(FileUtils.getDownloadDir());
        if (!file.exists()) {
            file.mkdirs();
        }

        String photoName = StringHashUtils
                .hash(key + creatorId + "CameraPhoto" + System.currentTimeMillis())
                + ".jpg";
        // The name hashes the key, creator id and current time so each photo gets a new path.
        // start depends on this field, since new File(null) throws.
        photoPath = FileUtils.getDownloadDir() + "/" + photoName;
        FileUtils.fileExists(photoPath);

        // Logs the device ABIs before the camera opens.
        AppUtils.getSupportedAbis();
        Intent intent = new Intent(activity, SmartCameraActivity.class);
        intent.putExtra("image_path",photoPath);
        // The camera activity receives the target path in the image_path extra; the result comes
        // back under the given request code.
        activity.startActivityForResult(intent,selectImgResult);


    }

    private void showUploadFailed() {
        ToastUtils.showBottomToast(activity, AppUtils.getStringRes(R.string.str_image_upload_failed), Toast.LENGTH_LONG);
    }

    public static class Builder {
        private Activity activity;
        private String key;
        private CourseWareView courseWareView;
        private UploadCallback callback;
        //白板尺寸
        private int boardWidth = -1;
        private int boardHeight = -1;
        private int creatorId = -1;

        public CameraUploader build() {
            // The callback is the one optional field; without it results are simply not reported.
            if (activity == null || key == null || courseWareView == null ||
                    boardHeight < 0 || boardWidth < 0 || creatorId < 0) {
                LegacyLogger.debug(TAG, "you have parameters not set !!!");
                throw new IllegalArgumentException("you have parameters not set !!!");
            }

            return new CameraUploader(this);
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setCourseWareView(CourseWareView courseWareView) {
            this.courseWareView = courseWareView;
            return this;
        }

        public Builder setBoardHeight(int boardHeight) {
            this.boardHeight = boardHeight;
            return this;
        }

        public Builder setBoardWidth(int boardWidth) {
            this.boardWidth = boardWidth;
            return this;
        }

        public Builder setCallback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCreatorId(int creatorId) {
            this.creatorId = creatorId;
            return this;
        }
    }

    /**
     * Runs handleCameraResult on a background thread; call it only after startTakePhoto has set
     * photoPath.
     */
    public void start() {
        ThreadUtils.runInBackground(() -> handleCameraResult());
    }
}
