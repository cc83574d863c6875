/*
 * Takes a photo through the custom camera view, shows it for review, and returns RESULT_OK or
 * RESULT_CANCELED to the caller. The output file path arrives as the "image_path" extra and is
 * handed to the camera view. After capture, the file is rotated in place by the device tilt read
 * from the orientation helper. The user can then spin the preview in 90-degree steps, and on
 * confirm the file is rotated again by that amount. Orientation sensing runs between resume and
 * pause, the camera closes on stop and on every exit path, and it is released on destroy.
 */
package com.jalnelia.aclass.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.base.common.compat.DeviceBrandChecker;
import com.base.view.BitmapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.genyuan.meeting.R;
import com.velnovio.proxy.AppConfig;
import com.valnevik.utils.ToastUtils;
import com.jalnelia.aclass.view.smartcamera.OrientationHelper;
import com.jalnelia.aclass.view.smartcamera.PictureCallback;
import com.jalnelia.aclass.view.smartcamera.SmartCameraView;

public class SmartCameraActivity extends AppBaseActivity implements View.OnClickListener, SmartCameraView.CameraListener, PictureCallback {

    private final String tag = SmartCameraActivity.class.getSimpleName();

    /**
     * File the camera writes to and that every later rotation step reads and overwrites; it is set
     * once in onCreate from the launching intent.
     */
    private String imagePath;

    private View cameraLayout;
    private View previewLayout;
    private ImageView previewImage;
    /**
     * Pixel size of the saved photo, read from its file header in showPreview and used by
     * rotatePreview to pick the fit scale.
     */
    private int imageWidth, imageHeight;

    // 相机类
    private SmartCameraView cameraView;

    private OrientationHelper orientationHelper;

    // 旋转角度
    private float rotation = 0;

    // 拍照时的手机旋转角度
    private int degree = 0;

    /**
     * The helper is created lazily on the first resume and reused, so onPictureTaken relies on at
     * least one onResume having run.
     */
    private void startSensor() {
        if (orientationHelper == null) {
            orientationHelper = new OrientationHelper(this);

        }
        orientationHelper.start();
    }

    /**
     * Rotates the saved photo by the tilt captured at shutter time and writes it back to the same
     * path. A tilt of 0 skips decoding entirely, so an upright shot costs no extra work.
     */
    private void saveRotatedPicture(String path) {
        int tdegree = degree;
        Log.i(tag, "picture degree, getTakePicture(), degree is " + tdegree);
        if (tdegree != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(tdegree);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bt = BitmapFactory.decodeFile(path, options);
            Bitmap bitmap = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), matrix, false);
            BitmapUtils.saveBitmap(bitmap, path);
            BitmapUtils.recycleBitmap(bitmap);
        }
    }

    /**
     * Every cancel path goes through here so that the result code is set before the camera closes
     * and the screen finishes.
     */
    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        exitCamera();
    }

    private void exitCamera() {
        cameraView.close();
        finish();
    }

    /**
     * initViews must run first, because this method dereferences cameraView.
     */
    private void bindCamera() {
        cameraView.setImagePath(imagePath);
        cameraView.setPictureCallback(this);
        cameraView.setCameraListener(this);
    }

    private void initViews() {

        cameraLayout = findViewById(R.id.layout_camera);
        previewLayout = findViewById(R.id.layout_preview);
        previewImage = findViewById(R.id.iv_preview);
        cameraView = findViewById(R.id.scv);
        findViewById(R.id.btn_cancel_take_pic).setOnClickListener(this);
        findViewById(R.id.btn_take_pic).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
    }

    private void stopSensor() {

        if (orientationHelper != null) {
            orientationHelper.stop();
        }
    }

    /**
     * Each press adds 90 degrees. At an odd quarter turn (90, 270, ...) the image is scaled so
     * that its long side fits the view's short side. For example, a landscape photo in a 1000x600
     * view gets scale 600/1000 = 0.6 at 90 degrees and returns to 1 at 180 degrees.
     */
    private void rotatePreview() {
        rotation = rotation + 90f;
        float scale = 1f;
        if (imageWidth > imageHeight) {
            // rotation/90 counts quarter turns; a remainder of 1 means the image currently lies
            // sideways.
            if ((rotation / 90f) % 2f == 1f) {
                scale = ((previewImage.getMeasuredHeight() * 1f) / previewImage.getMeasuredWidth());
            }

        } else if (imageWidth < imageHeight) {
            if ((rotation / 90f) % 2f == 1f) {
                scale = ((previewImage.getMeasuredWidth() * 1f) / previewImage.getMeasuredHeight());
            }
        }

        previewImage.animate()
                .rotation(rotation)
                .scaleX(scale)
                .scaleY(scale);
    }

    /**
     * Applies the preview rotation to the file so that the saved image matches what the user
     * confirmed. The rotation is taken modulo 360, so four presses (360) rotate by 0.
     */
    private void saveRotatedBitmap() {
        if (rotation != 0f || (rotation % 360f) != 0) {

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation % 360f);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
            // The crop uses the decoded size from options, which decodeFile fills in during the
            // full decode.
            Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, options.outWidth, options.outHeight, matrix, false);
            BitmapUtils.saveBitmap(bitmap, imagePath);
            BitmapUtils.recycleBitmap(bitmap);
        }
    }

    /**
     * The tilt correction is written to the file before the bounds are read, so imageWidth and
     * imageHeight describe the upright image.
     */
    private void showPreview() {
        saveRotatedPicture(imagePath);
        previewLayout.setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read here to get the dimensions; Glide does the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        // A zero width or height means the file could not be decoded, so the screen cancels
        // instead of showing an empty preview.
        if (imageWidth != 0 && imageHeight != 0) {
            Glide.with(this)
                    .load(imagePath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(previewImage);
        } else {
            Log.e(tag, "saveImage, decodeFile(photoPath) bitmap is null");
            cancelAndFinish();
        }
    }

    @Override
    public void onPictureTaken(String path) {
        // The tilt is sampled now, as the picture arrives, and the photo is then read from
        // imagePath, the same path given to the camera view in bindCamera.
        degree = orientationHelper.getDegree();
        cameraLayout.setVisibility(View.GONE);

        showPreview();
    }

    @Override
    public void onCameraError() {
        ToastUtils.showShortToast(this, getString(R.string.take_picture_camera_error));
        cancelAndFinish();
    }

    @Override
    public void onBackPressed() {
        // After the base handling, the cancel result is still set and the camera is closed.
        super.onBackPressed();
        cancelAndFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_take_pic:
            case R.id.btn_cancel:
                cancelAndFinish();
                break;
            case R.id.btn_ok:
                // The file is rotated before RESULT_OK so that the caller never reads an unrotated
                // image.
                saveRotatedBitmap();
                setResult(RESULT_OK);
                exitCamera();
                break;
            case R.id.btn_rotate:
                rotatePreview();
                break;
            case R.id.btn_take_pic:
                cameraView.takePicture();
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceBrandChecker.INSTANCE.isInteractiveBoard()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (AppConfig.getToggleState().isTablet()) {
            setContentView(R.layout.activity_smart_camera_tablet);
        } else {
            setContentView(R.layout.activity_smart_camera);
        }
        initViews();
        // The path is read after initViews and before bindCamera, which passes it on to the camera
        // view.
        imagePath = getIntent().getStringExtra("image_path");
        bindCamera();
    }

    @Override
    protected void onDestroy() {
        cameraView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSensor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startSensor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is closed whenever the screen leaves the foreground, and it is fully released
        // only in onDestroy.
        cameraView.close();
    }
}
