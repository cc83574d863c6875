/*
 * Every pick builds an Intent, finds the ComponentActivity behind the given context and hands both
 * to launch. launch registers a fresh StartActivityForResult launcher under a new key and starts
 * it at once. Each launcher unregisters itself when its result arrives, just before the caller's
 * callback runs. Callers turn the returned Intent into Uris with parseUris or into paths with
 * parseNames. countPermissions maps accept types to a picker code, and requestPermissions runs a
 * storage permission request before opening the file picker.
 */
package com.velnovio.cloud;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.leon.lfilepickerlibrary.model.ParamEntity;
import com.leon.lfilepickerlibrary.ui.FilePickerLandscapeActivity;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.valnevik.utils.FileUtils;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.FilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The FilePicker service. Files from storage are picked in the LFilePicker screen (the landscape
 * one on pads), whose result carries the paths under "paths"; images, media, documents and camera
 * shots go through the system pickers. Results reach the callback through the activity's
 * ActivityResultRegistry, so a pick can start at any time (e.g. from a click).
 */
public class FilePickerService implements FilePicker {

    /**
     * Each registration takes the next number, for example file_picker_1 and then file_picker_2,
     * so two open picks keep separate callbacks.
     */
    private static final AtomicInteger KEYS = new AtomicInteger();

    @Override
    public void pickFile(Context context, ActivityResultCallback<ActivityResult> callback) {
        // Always opens the storage picker in multi-select mode.
        launch(activityOf(context), pickerIntent(context, true), callback);
    }

    @Override
    public void pickImage(Context context, int id, boolean isMulti, ActivityResultCallback<ActivityResult> callback) {
        launch(activityOf(context), contentIntent("image/*", null, isMulti), callback);
    }

    @Override
    public void pickDocument(Context context, int id, boolean isMulti, ActivityResultCallback<ActivityResult> callback) {
        launch(activityOf(context), contentIntent("audio/*", null, isMulti), callback);
    }

    @Override
    public void pickMedia(Context context, int id, boolean isMulti, ActivityResultCallback<ActivityResult> callback) {
        launch(activityOf(context), contentIntent("*/*", new String[]{"image/*", "video/*"}, id > 1), callback);
    }

    @Override
    public void pickCamera(Context context, int id, boolean isMulti, ActivityResultCallback<ActivityResult> callback) {
        File dir = new File(FileUtils.getDownloadDir());
        dir.mkdirs();
        // The shot goes to a new file in the download folder, named camera_ followed by the
        // current time in milliseconds.
        Uri output = FileUtils.getFileUri(new File(dir, "camera_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Both grants let the camera app write to that Uri and read it back.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera writes to EXTRA_OUTPUT and mostly returns no data: the shot's uri is handed on.
        launch(activityOf(context), intent, result -> {
            Intent data = result.getData();
            // Only a successful shot that returns no data is given the output Uri; a cancelled
            // shot passes on whatever data the camera returned.
            if (result.getResultCode() == Activity.RESULT_OK && (data == null || data.getData() == null)) {
                data = new Intent().setData(output);
            }
            callback.onActivityResult(new ActivityResult(result.getResultCode(), data));
        });
    }

    @Override
    public void pickFromFragment(Fragment fragment, int code, boolean isMulti, ActivityResultCallback<ActivityResult> callback) {
        // Here the storage picker's selection mode follows isMulti.
        launch(fragment.requireActivity(), pickerIntent(fragment.requireContext(), isMulti), callback);
    }

    @Override
    public Uri[] parseUris(Context context, Intent data) {
        // The storage picker's paths take priority over everything else, and each becomes a Uri
        // through FileUtils.getFileUri. data is read directly, so it must not be null.
        ArrayList<String> paths = data.getStringArrayListExtra(Constant.RESULT_INFO);
        if (paths != null) {
            Uri[] uris = new Uri[paths.size()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = FileUtils.getFileUri(new File(paths.get(i)));
            }
            return uris;
        }
        // Multi-select system pickers return their items in ClipData, while a single pick sets
        // getData. With neither, the result is an empty array, not null.
        ClipData clip = data.getClipData();
        if (clip != null) {
            Uri[] uris = new Uri[clip.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clip.getItemAt(i).getUri();
            }
            return uris;
        }
        return data.getData() != null ? new Uri[]{data.getData()} : new Uri[0];
    }

    /** The picked file paths (LFilePicker's "paths"). */
    @Override
    public String[] parseNames(Context context, Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(Constant.RESULT_INFO);
        // Returns null, not an empty array, when the result holds no such paths, for example after
        // a system picker.
        return paths == null ? null : paths.toArray(new String[0]);
    }

    /**
     * Which picker the accept types of a web file input ask for: 0 camera, 1 video, 2 audio,
     * 3 image, -1 any file.
     */
    @Override
    public int countPermissions(String[] permissions) {
        // A null list asks for any file; an empty list also ends at -1 below.
        if (permissions == null) {
            return -1;
        }
        for (String type : permissions) {
            if (type != null && (type.contains("camera") || type.contains("capture"))) {
                return 0;
            }
        }
        // Otherwise the first type that matches decides. {"image/png", "video/mp4"} gives 3,
        // because the image type comes first, and "application/pdf" alone gives -1.
        for (String type : permissions) {
            if (type == null) {
                continue;
            }
            if (type.startsWith("video/")) {
                return 1;
            }
            if (type.startsWith("audio/")) {
                return 2;
            }
            if (type.startsWith("image/")) {
                return 3;
            }
        }
        return -1;
    }

    /**
     * Asks for storage access, then opens the file picker; a refusal comes back as a cancelled
     * result.
     */
    @Override
    public void requestPermissions(Fragment fragment, ActivityResultCallback<ActivityResult> callback) {
        ComponentActivity activity = fragment.requireActivity();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        register(activity, new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> granted) -> {
            // Only the read grant decides whether the picker opens; the write grant's answer is
            // not checked.
            if (Boolean.TRUE.equals(granted.get(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                launch(activity, pickerIntent(activity, true), callback);
            } else {
                callback.onActivityResult(new ActivityResult(Activity.RESULT_CANCELED, null));
            }
        }).launch(storage);
    }

    private static Intent pickerIntent(Context context, boolean isMulti) {
        ParamEntity param = new ParamEntity();
        param.mutilyMode = isMulti;
        // Uses FilePickerLandscapeActivity while AppConfig's toggle state is enabled, and
        // LFilePickerActivity otherwise.
        Class<?> screen = AppConfig.getToggleState().isEnabled() ? FilePickerLandscapeActivity.class : LFilePickerActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra(Constant.PARAM, param);
        return intent;
    }

    private static Intent contentIntent(String type, String[] mimeTypes, boolean isMulti) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        if (mimeTypes != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMulti);
        return intent;
    }

    private static ComponentActivity activityOf(Context context) {
        // Walks down the wrapper chain through getBaseContext. An activity is itself a
        // ContextWrapper, so it is found inside the loop. An application or service context
        // reaches a non-wrapper base and throws.
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) {
                return (ComponentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("a file pick needs an activity context");
    }

    private static void launch(ComponentActivity activity, Intent intent, ActivityResultCallback<ActivityResult> callback) {
        register(activity, new ActivityResultContracts.StartActivityForResult(), callback).launch(intent);
    }

    /** One registration per pick; it is dropped once its result came. */
    @SuppressWarnings("unchecked")
    private static <I, O> ActivityResultLauncher<I> register(ComponentActivity activity, ActivityResultContract<I, O> contract,
                                                          ActivityResultCallback<O> callback) {
        // The one-slot array lets the result lambda reach the launcher that register is still in
        // the middle of returning.
        ActivityResultLauncher<I>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("file_picker_" + KEYS.incrementAndGet(), contract, result -> {
            // Unregistering first frees the key before the callback runs, and that callback may
            // start another pick.
            launcher[0].unregister();
            callback.onActivityResult(result);
        });
        return launcher[0];
    }
}
