/*
 * Builds the profile tab: avatar, nickname and phone at the top, then settings rows built from
 * SettingItem lists in two containers, under a pull gesture that stretches the top background. The
 * avatar can come from the camera or the gallery. The camera path asks for permissions through
 * PermissionX and captures into a fixed file, while the gallery path checks storage permission and
 * resolves the chosen content to a path. Both feed cropPicture, which uploads the crop or falls
 * back to the original, and a successful upload stores the new photo URL and reloads the avatar.
 * One permissionDialog field serves both permission flows.
 */
package com.jalnelia.aclass.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.fragment.BaseActivityFragment;
import com.base.common.log.Logger2;
import com.base.view.BaseDialog;
import com.genyuan.meeting.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.velnovio.base.extensions.ComponentActivitysKt;
import com.velnovio.base.extensions.FragmentsKt;
import com.velnovio.base.utils.FilePathUtils;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.proxy.AppConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.jalnelia.aclass.YKApplication;
import com.app.aclass.adapter.holder.SettingItemViewHolder;
import com.jalnelia.aclass.entity.ItemType;
import com.jalnelia.aclass.entity.SettingItem;
import com.valnevik.utils.FileUtils;
import com.jalnelia.aclass.utils.callback.RefreshCallback;
import com.velnovio.aclass.view.PhotoPickDialog;
import com.jalnelia.aclass.view_model.MineViewModel;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.File;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseActivityFragment<MineViewModel, ViewDataBinding> {
    LinearLayout upContainer;
    LinearLayout downContainer;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView phoneNumView;
    private View nickContainer;
    private SmartRefreshLayout refreshLayout;
    /**
     * Path of the picture to crop; the camera or gallery callback sets it just before
     * processPickedImage reads it.
     */
    private String imagePath;
    /**
     * Fixed file the camera writes into; startTakePhoto deletes any earlier copy, and both camera
     * callbacks point imagePath at it.
     */
    private final String avatarPath = FileUtils.getExportDir() + "/userhead.jpg";
    private Context context;
    private boolean firstLoad = true;
    /**
     * One dialog reused by the camera and gallery permission flows; building a new one first
     * dismisses any that is still showing.
     */
    private BaseDialog permissionDialog;
    private final String logTag = className;
    private void showAvatarPermissionDialog() {
        final List<String> mRequestPermissionList = new ArrayList<>();
        mRequestPermissionList.add(Manifest.permission.CAMERA);
        // Below API 30 (R) storage write permission is requested as well; on newer versions only
        // CAMERA is asked for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            mRequestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // The dialog is only built here, not shown; PermissionX shows it through the explain and
        // forward-to-settings callbacks after they set its message.
        permissionDialog = new BaseDialog.Builder(getContext(), R.style.CommonDialog).setTitle(getString(R.string.open_camera_perm)).setContent(getString(R.string.if_avatar_open_camera_store_perm))
                .setCancelText(getString(R.string.str_cancle)).setConfirmText(getString(R.string.str_sure))
                .setConfirmListener(v -> onCameraDialogCancel(v)).create();
        permissionDialog.setPermissions(mRequestPermissionList);

        if (getActivity() != null) {
            // With explainReasonBeforeRequest, the explain callback runs before the system prompt,
            // forward-to-settings runs for permissions the user has blocked, and request delivers
            // the final grant result.
            PermissionX.init(getActivity()).permissions(mRequestPermissionList).explainReasonBeforeRequest().onExplainRequestReason((scope, deniedList, beforeRequest) -> onCameraPermissionDenied(scope, deniedList, beforeRequest))
                    .onForwardToSettings((scope, deniedList) -> onPermissionForwardDenied(scope, deniedList))
                    .request((allGranted, grantedList, deniedList) -> onCameraPermissionResult( allGranted, grantedList, deniedList));
        }
    }

    private void startTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            FileUtils.clearAppCaches();
            File avatarFile = new File(avatarPath);
            // Removing the old file first keeps a cancelled or failed capture from leaving an
            // earlier picture to be cropped and uploaded.
            if (avatarFile.exists()) {
                avatarFile.delete();
            }
            // The authority must match the app's declared FileProvider; cropPicture uses the same
            // string.
            Uri uriForFile = FileProvider.getUriForFile(activity, "com.genyuan.meeting.fileprovider", avatarFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            // When the fragment is not attached, the capture is launched from the main activity
            // instead, and both callbacks treat the result identically.
            if (isAdded()) {
                FragmentsKt.startActivityForResult(this, intent, result -> onCameraResult(result));
            } else {
                ComponentActivitysKt.startActivityForResult(YKApplication.getInstance().getMainActivity(), intent, result -> onCameraCaptureResult(result));
            }
        } catch (UncheckedIOException e) {
            e.printStackTrace();
            Logger2.errorWithThrowable(logTag, "startTakePhoto:IOException:", e);
        }
    }

    private void refreshUserInfo() {
        phoneNumView.setText(AppConfig.getService(UserInfoProvider.class).getUserInfo().getPhone());
        // An empty or null display name falls back to the phone number, so the nickname line shows
        // the phone in that case.
        if (TextUtils.isEmpty(AppConfig.getService(UserInfoProvider.class).getUserInfo().getDisplayName())) {
            nickNameView.setText(AppConfig.getService(UserInfoProvider.class).getUserInfo().getPhone());
        } else {
            nickNameView.setText(AppConfig.getService(UserInfoProvider.class).getUserInfo().getDisplayName());
        }
    }
    public void refreshAvatar() {
        // Called each time the tab becomes visible and after each successful upload, so the image
        // follows the cached user info's photo URL.
        AppConfig.getImageLoader().load(AppConfig.getService(UserInfoProvider.class).getUserInfo().getPhotoUrl(), avatarView);
    }

    private void uploadAvatar(String filePath) {
        if (getViewModel() != null) {
            // Only a success handler is attached; the returned nulls satisfy the Kotlin lambdas'
            // Unit return type.
            getViewModel().uploadUserPhoto(filePath, builder -> {
                builder.setOnSuccess(t -> {
                    // The server's URL is written into the cached user info first, because
                    // refreshAvatar reads it from there.
                    AppConfig.getService(UserInfoProvider.class).getUserInfo().setPhotoUrl(t.getPhotoUrl());
                    refreshAvatar();
                    return null;
                });
                return null;
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1006 is the request code that the nickname row passes to the edit-name route;
            // RESULT_OK reloads the texts, while result code 4 logs the user out through the
            // tracker.
            case 1006:
                if (resultCode == Activity.RESULT_OK) {
                    onNameEdited(AppConfig.getService(UserInfoProvider.class).getUserInfo().getDisplayName());
                } else if (resultCode == 4) {
                    AppConfig.getTracker().logout("2", "token失效退出登录:MineFragment.onActivityResult");
                }
                break;
            // 888 rebinds every settings row, the same pass that user-info changes and
            // onRefreshItems run.
            case 888:
                for (SettingItemViewHolder itemView : itemHolders) {
                    itemView.rebind();
                }
                break;
        }
    }

    /**
     * Filled by addItems in display order; every rebind pass walks this list.
     */
    private List<SettingItemViewHolder> itemHolders = new ArrayList<>();

    private void addItems(ViewGroup parentContainer, List<SettingItem> list) {
        for (SettingItem settingItem : list) {
            // Inflated with no parent, so the layout params passed to addView below alone set the
            // row's width and height.
            View itemView = View.inflate(getContext(), R.layout.layout_mine_item, null);
            SettingItemViewHolder holder = new SettingItemViewHolder(itemView);
            holder.bindItem(settingItem);
            // Row height is 64 dp when the toggle state is enabled and 55 dp otherwise, taken in
            // pixels and truncated to an int.
            float height = AppConfig.getToggleState().isEnabled() ? getResources().getDimension(R.dimen.dp_64) : getResources().getDimension(R.dimen.dp_55);
            parentContainer.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
            itemHolders.add(holder);
        }
    }

    @Override
    protected boolean useLazyLoad() {
        return false;
    }

    @Override
    protected void onSetup() {
        super.onSetup();
    }

    @Override
    protected void initViews(View view) {
        context = getContext();
        upContainer = view.findViewById(R.id.up_container);
        downContainer = view.findViewById(R.id.down_container);
        avatarView = view.findViewById(R.id.iv_avatar);
        phoneNumView = view.findViewById(R.id.phone_num);
        nickNameView = view.findViewById(R.id.nick_name);
        nickContainer = view.findViewById(R.id.nick_container);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.layout.header.FalsifyHeader(getContext()){
            @Override
            public void onMoving(boolean isDragging, float percentage, int offset, int headerHeight, int extendHeight) {
                super.onMoving(isDragging, percentage, offset, headerHeight, extendHeight);
            }
        });
        View topBackGroundView = view.findViewById(R.id.top_back_ground);
        refreshLayout.setOnMultiPurposeListener(new RefreshCallback(){
            @Override
            public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percentage, int offset, int headerHeight, int extendHeight) {
                // stretch the top background while the header is pulled down
                int height = topBackGroundView.getLayoutParams().height;
                // The scale is the stretched height over the resting height, e.g. a 200 px
                // background pulled 50 px scales to 250 / 200 = 1.25.
                topBackGroundView.setScaleY((height + offset) * 1.0f / height);
            }
        });

        // List order is display order: the upper container gets four rows and the lower one two,
        // and the clear-cache and setting rows show no arrow.
        List<SettingItem> mineItems = new ArrayList<>();
        mineItems.add(new SettingItem(ItemType.INSTITUTIONS, R.drawable.svg_me_icon_organization, R.string.str_institutions, true));
        mineItems.add(new SettingItem(ItemType.MONITOR, R.drawable.svg_me_icon_supervise, R.string.str_parents_monitor, true));
        mineItems.add(new SettingItem(ItemType.TOUPING, R.drawable.svg_me_icon_projection_screen, R.string.str_touping, true));
        mineItems.add(new SettingItem(ItemType.CLEAR_CACHE, R.drawable.svg_me_icon_eliminate, R.string.str_clear_cache, false));
        addItems(upContainer, mineItems);
        mineItems = new ArrayList<>();
        mineItems.add(new SettingItem(ItemType.ABOUT_US, R.drawable.svg_me_icon_about, R.string.str_about_us, true));
        mineItems.add(new SettingItem(ItemType.SETTING, R.drawable.svg_me_icon_set, R.string.str_setting, false));
        addItems(downContainer, mineItems);
        avatarView.setOnClickListener(this::onAvatarClick);

        //dialog 的销毁
        getActivity().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
                if (permissionDialog != null) {
                    if (permissionDialog.isShowing()){
                        permissionDialog.dismiss();
                    }
                    permissionDialog = null;
                }
            }
        });

        nickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1006 brings the edit result back to onActivityResult.
                ARouter.getInstance().build("/pxx/activity/EditNameActivity").navigation(activity, 1006);
            }
        });
        // Observed with the fragment as owner, so each emission while it is active rebinds every
        // row; onUserInfoChanged does not read the emitted value itself.
        AppConfig.getService(UserInfoProvider.class).getUserInfoLiveData().observe(this, userInfo -> onUserInfoChanged(userInfo));
    }

    private void onUserInfoChanged(UserInfo userInfo) {
        for (SettingItemViewHolder itemView : itemHolders) {
            itemView.rebind();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    private void onAvatarClick(View view) {
        showAvatarChooser();
    }
    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads the avatar and texts each time the tab becomes visible, picking up changes made
        // on other screens.
        refreshAvatar();
        refreshUserInfo();
    }

    @Override
    public void onRefreshItems() {
        super.onRefreshItems();
        for (SettingItemViewHolder itemView : itemHolders) {
            itemView.rebind();
        }
    }

    private void showMessage(String message) {
        showAlertDialog(message, null, null);
    }

    private void processPickedImage() {
           // Camera and gallery pictures both go through cropping before any upload.
           cropPicture(imagePath);
    }

    private void showStorageRationale() {
        // True when storage was denied before and may still be asked for; otherwise, including
        // when it can no longer be asked, the refusal text is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showMessage(getString(R.string.str_head_need_storage));
        } else {
            showMessage(getString(R.string.str_head_need_storage_refuse));
        }
    }

    private void showAvatarChooser() {
        PhotoPickDialog photoPickDialog = new PhotoPickDialog(activity);
        photoPickDialog.setPhotoListener(v -> onCameraOptionClick(photoPickDialog, v));
        photoPickDialog.setGalleryListener(v -> onGalleryOptionClick(photoPickDialog, v));
        photoPickDialog.show();
    }

    private void cropPicture(String filePath) {
        File avatarFile = new File(filePath);
        // A missing file ends the flow silently, with nothing cropped or uploaded.
        if (!avatarFile.exists()) {
            return;
        }
        Uri uriForFile = FileProvider.getUriForFile(activity, "com.genyuan.meeting.fileprovider", avatarFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read and write grants let the external crop activity read the FileProvider content
        // and write its result.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uriForFile, "image/*");
        intent.putExtra("crop", "true");
        if (TextUtils.equals(Build.MANUFACTURER, "HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // The requested output is a 360 by 360 pixel image.
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("scale", true);

        String cropPath = FileUtils.getDocumentDir();
        // onCropResult uploads from FileUtils.getDocumentDir() as well, so both places must
        // resolve to the same path.
        intent.putExtra("output", Uri.fromFile(new File(cropPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); //输出图片格式
        intent.putExtra("return-data", false); // 不需要返回数据
        intent.putExtra("noFaceDetection", true); //不需要脸部识别

        LegacyLogger.info(logTag, "cropPicture startActivityForResult");
        // Set only after the crop activity was actually launched; the finally block reads it to
        // decide on the fallback upload.
        boolean success = false;
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                LegacyLogger.info(logTag, "has found intent com.android.camera.action.CROP");
                FragmentsKt.startActivityForResult(this, intent, result -> onCropResult(result));
                success = true;
            } else {
                LegacyLogger.debug(logTag, "not found intent com.android.camera.action.CROP!!!");
            }
        } catch (Exception e) {
            LegacyLogger.info(logTag, "cropPicture startActivityForResult !!!Exception:" + e.getMessage());
        } finally {
            // without a crop activity the original picture is uploaded
            if (!success) {
                uploadAvatar(filePath);
            }
        }
    }

    private void onCropResult(ActivityResult result) {
        // Only a confirmed crop uploads; a cancelled crop leaves the avatar unchanged and does not
        // fall back to the original picture.
        if (result.getResultCode() == Activity.RESULT_OK) {
            uploadAvatar(FileUtils.getDocumentDir());
        }
    }

    private void onCameraOptionClick(PhotoPickDialog photoPickDialog, View v) {
        photoPickDialog.dismiss();
        showAvatarPermissionDialog();
    }

    private void onCameraPermissionDenied( ExplainScope chainTask, List<String> deniedList , boolean beforeRequest) {
        // The first branch needs both permissions denied; the last branch covers the storage-only
        // case and any other list.
        if (deniedList.contains(Manifest.permission.CAMERA) && deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionDialog.setMessage(getActivity().getString(R.string.if_avatar_open_camera_store_perm));
            chainTask.showRequestReasonDialog(permissionDialog);
        } else if (deniedList.contains(Manifest.permission.CAMERA)) {
            permissionDialog.setMessage(getActivity().getString(R.string.if_avatar_open_camera_perm));
            chainTask.showRequestReasonDialog(permissionDialog);
        } else {
            permissionDialog.setMessage(getActivity().getString(R.string.if_avatar_open_store_perm));
            chainTask.showRequestReasonDialog(permissionDialog);
        }
    }

    /**
     * Wired as the confirm listener of the camera permission dialog; it only dismisses that
     * dialog.
     */
    private void onCameraDialogCancel(View v) {
        permissionDialog.dismiss();
    }

    /**
     * Denying both shows the combined text, which also appears when the list holds neither
     * permission.
     */
    private void onPermissionForwardDenied(ForwardScope chainTask, List<String> deniedList) {
        if (deniedList.contains(Manifest.permission.CAMERA) && deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionDialog.setMessage(getActivity().getString(R.string.if_avatar_open_camera_go_setting_camera_store_refuse));
        } else if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionDialog.setMessage(getActivity().getString(R.string.if_avatar_open_camera_go_setting_store_refuse));
        } else if (deniedList.contains(Manifest.permission.CAMERA)) {
            permissionDialog.setMessage(getActivity().getString(R.string.if_avatar_open_camera_go_setting_refuse));
        } else {
            permissionDialog.setMessage(getActivity().getString(R.string.if_avatar_open_camera_go_setting_camera_store_refuse));
        }
        // Whichever message was chosen, the same dialog is handed to PermissionX as its
        // go-to-settings prompt.
        chainTask.showForwardToSettingsDialog(permissionDialog);
    }

    private void onCameraPermissionResult( boolean allGranted, List<String> grantList, List<String> deniedList) {
        // When every requested permission is granted the capture starts; otherwise a message names
        // what was denied, and nothing is shown if the denied list holds neither permission.
        if (allGranted) {
            startTakePhoto();
        } else {
            if (deniedList.contains(Manifest.permission.CAMERA) && deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessage(getActivity().getString(R.string.if_avatar_open_camera_store_perm));
            } else if (deniedList.contains(Manifest.permission.CAMERA)) {
                showMessage(getActivity().getString(R.string.if_avatar_open_camera_perm));
            } else if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessage(getActivity().getString(R.string.if_avatar_open_store_perm));
            }
        }
    }

    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Points imagePath at the fixed capture file, which startTakePhoto had emptied before
            // launching the camera.
            imagePath = avatarPath;
            processPickedImage();
        }
    }

    private void onCameraCaptureResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            imagePath = avatarPath;
            processPickedImage();
        }
    }

    private void onGalleryOptionClick(PhotoPickDialog photoPickDialog, View v) {
        photoPickDialog.dismiss();
        // With storage permission the gallery opens at once; otherwise an explanation dialog is
        // shown, and its confirm button runs requestPhotoPermission.
        if (getPermissionUtils().hasWriteStoragePermission()) {
            pickImageFromGallery();
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = new BaseDialog.Builder(getContext(), R.style.CommonDialog).setTitle(getString(R.string.open_photo_perm)).setContent(getString(R.string.if_open_photo_perm))
                    .setCancelText(getString(R.string.str_cancle)).setConfirmText(getString(R.string.str_sure))
                    .setConfirmListener(this::requestPhotoPermission).create();
            permissionDialog.show();
        }
    }

    private void pickImageFromGallery() {
        // ACTION_GET_CONTENT with an image type lets the user choose from any image provider, and
        // the request is launched from the activity rather than the fragment.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (getActivity() != null) {
            ComponentActivitysKt.startActivityForResult(getActivity(), intent, result -> onPickImageResult(result));
        }
    }

    private void onPickImageResult(ActivityResult result) {
        Intent intent = result.getData();
        // A null data intent, as when the user backs out, ends the flow.
        if (intent == null) {
            return;
        }
        String string = FilePathUtils.INSTANCE.getPath(this.getContext(), intent.getData());
        // imagePath is overwritten even when the path cannot be resolved, but processing runs only
        // for a non-null path.
        this.imagePath = string;
        if (string != null) {
            processPickedImage();
        }
    }

    /**
     * The name argument is unused; the texts are reloaded from the cached user info.
     */
    private void onNameEdited(String displayName) {
        refreshUserInfo();
    }

    private void onGalleryPermissionGranted() {
        pickImageFromGallery();
    }

    private void requestPhotoPermission(View v) {
        permissionDialog.dismiss();
        // A grant opens the gallery; a denial shows the rationale or refusal text chosen by
        // showStorageRationale.
        getPermissionUtils().requestWriteStorageFromFragment(this,
                () -> onGalleryPermissionGranted(),
                () -> showStorageRationale());
    }
}
