/*
 * Full-screen update prompt with three panels in one layout: update, download progress and
 * failure. Callers set the version, the info text and the listeners, call showLoading to swap
 * panels, then feed setProgress. Close dismisses, and quit dismisses and then calls exitApp. The
 * update button does nothing until setUpdateListener installs a listener.
 */
package com.velnovio.aclass.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.utils.ThrowableUtils;
import com.genyuan.meeting.R;
import com.jalnelia.aclass.YKApplication;

public class UpdateDialog extends Dialog {
    private Context context;
    private View rootView;
    private TextView titleText;
    private TextView newVersionText;
    private TextView updateButton;
    private ImageView closeButton;
    private ViewGroup updateLayout;
    private ViewGroup loadLayout;
    private ViewGroup failedLayout;
    private ProgressBar progressBar;
    private TextView downloadProgressText;
    private TextView quitButton;
    private TextView infoText;

    public UpdateDialog(Context context) {
        super(context, R.style.YkDialogTheme);
        this.context = context;
        initViews();
        // Makes the dialog window fill the screen in both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(rootView);
        titleText = rootView.findViewById(R.id.update_title);
        newVersionText = rootView.findViewById(R.id.update_new_ver);
        updateButton = rootView.findViewById(R.id.update_btn);
        closeButton = rootView.findViewById(R.id.update_close_btn);

        updateLayout = rootView.findViewById(R.id.update_updata_layout);
        loadLayout = rootView.findViewById(R.id.update_load_layout);
        progressBar = rootView.findViewById(R.id.update_progress);
        downloadProgressText = rootView.findViewById(R.id.download_progress);
        infoText = rootView.findViewById(R.id.update_info);
        quitButton = rootView.findViewById(R.id.update_quit);
        failedLayout = rootView.findViewById(R.id.update_failed_layout);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                YKApplication.getInstance().exitApp();
            }
        });
    }

    /**
     * 设置关闭按钮的可见性
     */
    public void setCloseVisibility(int visibility) {
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }

    public void setVersion(String version) {
        // A missing view, or a null or empty version, leaves the text unchanged.
        if (newVersionText == null || TextUtils.isEmpty(version)) {
            return;
        }
        // The value returned by stripLastSegment then loses one leading lowercase v: a result of
        // "v2.3" is shown as "2.3".
        String newVersion = ThrowableUtils.stripLastSegment(version);
        if (newVersion.startsWith("v")) {
            newVersion = newVersion.substring(1,newVersion.length());
        }
        newVersionText.setText(newVersion);
    }

    public void showLoading() {
        // Only the update and loading panels are swapped; the failed panel is left alone.
        updateLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        // The bar gets the value as is, and the text gets it with a percent sign, so 42 shows
        // "42%". The ProgressBar clamps values outside its range.
        progressBar.setProgress(progress);
        downloadProgressText.setText(progress + "%");
    }

    @Override
    public void show() {
        // The window cannot take focus while it is shown, so the system bars stay hidden.
        // Immersive flags are applied to the decor view before focus returns.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        hideSystemUi(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void hideSystemUi(View targetView) {
        // Sticky immersive mode hides both bars, which reappear only briefly on a swipe.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        targetView.setSystemUiVisibility(flags);
    }

    /**
     * Replaces the default dismiss, so the new listener must close the dialog itself if it should
     * close. Null keeps the default.
     */
    public void setCloseListener(View.OnClickListener listener) {
        if (listener != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Null keeps the current listener.
     */
    public void setUpdateListener(View.OnClickListener listener) {
        if (listener != null) {
            updateButton.setOnClickListener(listener);
        }
    }

    public void setInfo(String info) {
        infoText.setText(info);
    }

    public void showFailed() {
        // Only shows the failed panel; the update and loading panels keep their visibility.
        failedLayout.setVisibility(View.VISIBLE);
    }
}
