/*
 * Bottom sheet with photo, gallery and cancel buttons that spans the window width and sits at the
 * bottom. Each button starts with this dialog as its click listener, which only dismisses. The
 * photo and gallery setters replace that listener.
 */
package com.velnovio.aclass.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.genyuan.meeting.R;

public class PhotoPickDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView photoButton;
    private TextView galleryButton;
    private TextView cancelButton;

    public PhotoPickDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the root's own layout params give way to the window size
        // set below.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null);
        photoButton = view.findViewById(R.id.bottom_dialog_photo);
        galleryButton = view.findViewById(R.id.bottom_dialog_gallery);
        cancelButton = view.findViewById(R.id.bottom_dialog_cancle);
        photoButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Each listed button only dismisses here; other ids do nothing.
        switch (v.getId()) {
            case R.id.bottom_dialog_photo:
                dismiss();
                break;
            case R.id.bottom_dialog_gallery:
                dismiss();
                break;
            case R.id.bottom_dialog_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Replacing the listener drops the built-in dismiss, so the given listener must close the
     * dialog itself if needed. Null keeps the default.
     */
    public void setGalleryListener(View.OnClickListener listener) {
        if (listener != null) {
            galleryButton.setOnClickListener(listener);
        }
    }

    public void setPhotoListener(View.OnClickListener listener) {
        if (listener != null) {
            photoButton.setOnClickListener(listener);
        }
    }
}
