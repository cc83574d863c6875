// Stand-in for LFilePicker (leon, not served here): LFilePicker, the builder that starts LFilePickerActivity for a result.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.leon.lfilepickerlibrary.model.ParamEntity;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.leon.lfilepickerlibrary.utils.Constant;

public class LFilePicker {

    private Activity mActivity;
    private int mRequestCode;
    private final ParamEntity mParam = new ParamEntity();

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        mParam.title = title;
        return this;
    }

    public LFilePicker withStartPath(String path) {
        mParam.path = path;
        return this;
    }

    public void start() {
        if (mActivity == null) {
            throw new IllegalStateException("LFilePicker needs withActivity(...)");
        }
        Intent intent = new Intent(mActivity, LFilePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.PARAM, mParam);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
