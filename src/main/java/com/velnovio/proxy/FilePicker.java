/*
 * Declares the picking flows. Each pick method starts a picker and delivers its outcome to an
 * ActivityResultCallback. parseUris and parseNames then turn the returned Intent into arrays of
 * URIs and names.
 */
package com.velnovio.proxy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

public interface FilePicker {
    void pickFile(Context context, ActivityResultCallback<ActivityResult> callback);

    void pickImage(Context context, int id, boolean isMulti, ActivityResultCallback<ActivityResult> callback);

    void pickDocument(Context context, int id, boolean isMulti, ActivityResultCallback<ActivityResult> callback);

    void pickMedia(Context context, int id, boolean isMulti, ActivityResultCallback<ActivityResult> callback);

    void pickCamera(Context context, int id, boolean isMulti, ActivityResultCallback<ActivityResult> callback);

    /**
     * The Fragment variant serves callers that hold a Fragment rather than a Context.
     */
    void pickFromFragment(Fragment fragment, int code, boolean isMulti, ActivityResultCallback<ActivityResult> callback);

    Uri[] parseUris(Context context, Intent data);

    String[] parseNames(Context context, Intent data);

    int countPermissions(String[] permissions);

    void requestPermissions(Fragment fragment, ActivityResultCallback<ActivityResult> callback);
}
