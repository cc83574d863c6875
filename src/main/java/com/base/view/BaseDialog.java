/*
 * Confirm/cancel dialog built on the permission library's RationaleDialog. initView inflates one
 * of two layouts, chosen by an app-wide toggle, and caches the title, message and button views
 * that every setter writes to. Builder collects texts, listeners and flags, and create applies
 * them to a new dialog in one pass. show skips a finishing activity and can switch the window to
 * immersive full screen. The buttons and the item list also serve the permission request.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.base.common.LayoutIds;
import com.base.common.ViewIds;
import com.velnovio.proxy.AppConfig;

import java.util.List;

public class BaseDialog extends com.permissionx.guolindev.dialog.RationaleDialog {
    /**
     * Used to inflate the layout and, in show, to check whether an owning activity is finishing.
     */
    private Context context;

    private Button confirmButton;
    private TextView cancelButton;
    private TextView messageView;
    private TextView titleView;
    private View rootView;

    /**
     * When true, show hides the status and navigation bars after the window appears.
     */
    private boolean hideSystemUi = true;

    /**
     * A null listener keeps the current one; initView's confirm handler does nothing, so without a
     * listener confirm leaves the dialog open.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        if (listener != null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    /**
     * A null listener keeps initView's default handler, which dismisses the dialog.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * Null or empty text keeps the layout's own label; setTitle and setConfirmText follow the same
     * rule.
     */
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }

    /**
     * Also toggles the split_line view when the layout has one, so the divider goes with the
     * cancel button.
     */
    public void setCancelVisible(boolean b) {
        this.cancelButton.setVisibility(b ? View.VISIBLE : View.GONE);
        if (rootView != null) {
            View splitLine = rootView.findViewById(ViewIds.split_line);
            if (splitLine != null) {
                splitLine.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Unlike the title and button texts, an empty message hides the view instead of keeping the
     * old text.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

    }

    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }

    }

    /**
     * Returned by getPermissionsToRequest; null until setItems or setPermissions is called.
     */
    private List<String> items;

    /**
     * Both constructors run initView, so the views exist before any setter is called.
     */
    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context =  context;
        initView();
    }

    /**
     * Any exception from dismissing is printed and swallowed, so callers can dismiss without
     * checking state first.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both layouts must supply the same view ids; otherwise findViewById returns null and
        // later setters throw.
        if (AppConfig.getToggleState().isEnabled()) {
            rootView = inflater.inflate(LayoutIds.dialog_base_toggled, null);
        } else {
            rootView = inflater.inflate(LayoutIds.dialog_base, null);
        }

        this.setContentView(rootView);
        titleView =  rootView.findViewById(ViewIds.tv_title);
        confirmButton = (Button) rootView.findViewById(ViewIds.btn_confirm);
        cancelButton = (TextView) rootView.findViewById(ViewIds.tv_cancel);
        messageView = rootView.findViewById(ViewIds.tv_message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A custom cancel listener replaces this dismiss entirely, so it must dismiss the dialog
        // itself.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Keeps the caller's list reference; later changes to it show up in getPermissionsToRequest.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * The permissions this dialog asks for, as handed to the permission request.
     */
    public void setPermissions(List<String> permissions) {
        setItems(permissions);
    }

    public void setHideSystemUi(boolean hideSystemUi) {
        this.hideSystemUi = hideSystemUi;
    }

    @Override
    public void show() {
        // The window is shown non-focusable, and the flag is cleared only after the system UI
        // flags are set. This keeps the dialog gaining focus from bringing the system bars back.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Showing for a finishing activity would fail, so the dialog is not displayed at all.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        if (hideSystemUi) {
            hideSystemUi(getWindow().getDecorView());
        }
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Collects dialog settings; each create call builds a fresh dialog and applies them in a fixed
     * order.
     */
    public static class Builder {

        /**
         * Sentinel meaning "not set" for both theme and text colour; with theme -1, create uses
         * the constructor without a theme.
         */
        public static int NO_COLOR = -1;

        private Context context;

        private int theme;

        private int textColor = NO_COLOR;

        private String title;
        private String message;
        private String cancelText;
        private String confirmText;

        private boolean cancelVisible = true;
        private boolean hideSystemUi = true;
        protected boolean cancelable = true;

        View.OnClickListener cancelListener;
        View.OnClickListener confirmListener;

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }
        /**
         * Null texts and listeners pass through the dialog setters' null and empty checks, so the
         * layout defaults and initView's listeners stay; a null message hides the message view.
         */
        public BaseDialog create() {
            BaseDialog dialog;
            if (theme != NO_COLOR){
                dialog = new BaseDialog(context, theme);
            } else {
                dialog = new BaseDialog(context);
            }
            dialog.setCancelVisible(cancelVisible);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setConfirmText(confirmText);
            dialog.setConfirmClickListener(confirmListener);
            dialog.setCancelText(cancelText);
            dialog.setCancelClickListener(cancelListener);
            dialog.setCancelable(cancelable);
            if (textColor != NO_COLOR) {
                dialog.setConfirmTextColor(textColor);
            }
            dialog.setHideSystemUi(hideSystemUi);
            return dialog;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        // The same setters under the names the positive/negative-style callers use.

        public BaseDialog build() {
            return create();
        }

        public Builder setContent(String message) {
            return setMessage(message);
        }

        public Builder setPositiveText(String text) {
            return setConfirmText(text);
        }

        public Builder setNegativeText(String text) {
            return setCancelText(text);
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setPositiveClickListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            return setCancelListener(listener);
        }

        public Builder setNegativeClickListener(View.OnClickListener listener) {
            return setCancelListener(listener);
        }

        public Builder setOnPositiveClick(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setOnNegativeClick(View.OnClickListener listener) {
            return setCancelListener(listener);
        }
    }

    /**
     * Immersive sticky full screen hides the status and navigation bars with a stable layout; a
     * swipe shows them only briefly.
     */
    private static void hideSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
    }

    /**
     * The permission library takes both buttons and the item list from these overrides for its
     * rationale flow.
     */
    @Override
    public View getNegativeButton() {
        return cancelButton;
    }

    @Override
    public View getPositiveButton() {
        return confirmButton;
    }

    @Override
    public List<String> getPermissionsToRequest() {
        return items;
    }



}
