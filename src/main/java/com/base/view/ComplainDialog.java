/*
 * A feedback dialog with eight check-box options, built on the PermissionX rationale dialog type
 * but asking for no permissions. The constructor inflates the layout and wires the buttons.
 * Confirm needs at least one option checked, then shows a success toast and closes. Cancel just
 * closes. show hides the system bars over the dialog window.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.LayoutIds;
import com.base.common.StringIds;
import com.base.common.ViewIds;
import com.didiglobal.booster.instrument.ShadowToast;
import com.permissionx.guolindev.dialog.RationaleDialog;

import java.util.List;

public class ComplainDialog extends RationaleDialog {

    /**
     * Never changed after it is set here, so every dialog that is shown gets the immersive
     * system-UI flags.
     */
    private boolean hideSystemUi = true;

    /**
     * Inflated once in initView; submitSelection looks up the check boxes in it on each confirm.
     */
    private View rootView;

    /**
     * Kept for inflating, for the toasts and for the finishing-activity check in show.
     */
    private Context context;

    private Button confirmButton;
    private TextView textView;

    public ComplainDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context =  context;
        // initView runs from the constructor, so the content view and click listeners exist before
        // show can be called.
        initView();
    }

    /**
     * Confirm closes the dialog only when at least one of the eight options is checked; otherwise
     * a toast asks for a choice and the dialog stays open.
     */
    private void submitSelection(View v) {
        // The boxes are looked up again on every confirm rather than cached; each lookup on the
        // same rootView finds the same views, so the checked states are current.
        CheckBox quality1 = (CheckBox) rootView.findViewById(ViewIds.cb_option_1);
        CheckBox quality2 = (CheckBox) rootView.findViewById(ViewIds.cb_option_2);
        CheckBox quality3 = (CheckBox) rootView.findViewById(ViewIds.cb_option_3);
        CheckBox quality4 = (CheckBox) rootView.findViewById(ViewIds.cb_option_4);
        CheckBox quality5 = (CheckBox) rootView.findViewById(ViewIds.cb_option_5);
        CheckBox quality6 = (CheckBox) rootView.findViewById(ViewIds.cb_option_6);
        CheckBox quality7 = (CheckBox) rootView.findViewById(ViewIds.cb_option_7);
        CheckBox quality8 = (CheckBox) rootView.findViewById(ViewIds.cb_option_8);
        if (!quality1.isChecked()&&
                !quality2.isChecked()&&
                !quality3.isChecked()&&
                !quality4.isChecked()&&
                !quality5.isChecked()&&
                !quality6.isChecked()&&
                !quality7.isChecked()&&
                !quality8.isChecked()){
            ShadowToast.show(Toast.makeText(context, StringIds.toast_select_option, Toast.LENGTH_SHORT));
        }else {
            ShadowToast.show(Toast.makeText(context, StringIds.toast_submit_success, Toast.LENGTH_SHORT));
            // Goes through the overridden dismiss, so an exception while closing only prints a
            // stack trace.
            this.dismiss();
        }
    }

    /**
     * Exceptions from dismiss are printed and swallowed, so closing an already-detached window
     * does not crash.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are looked up once from the feedback layout. Cancel always dismisses.
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(LayoutIds.dialog_quality_feedback, null);
        this.setContentView(rootView);
        confirmButton = (Button) rootView.findViewById(ViewIds.btn_confirm);
        textView = (TextView) rootView.findViewById(ViewIds.tv_cancel);
        confirmButton.setOnClickListener(this::submitSelection);
        textView.setOnClickListener(this::onCancelClick);
    }


    /**
     * Same order as BaseDialog.show: the immersive flags go on while the window is non-focusable,
     * and focusability is restored at the end. A finishing activity skips the dialog.
     */
    @Override
    public void show() {
        // A non-focusable window cannot take focus while showing, so the system bars are not
        // brought back before the immersive flags are applied.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A finishing activity's window token may be going away and showing on it could throw, so
        // the dialog is not shown at all.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        if (hideSystemUi) {
            // The decor view exists once super.show has run, so the flags are set on the dialog's
            // own window.
            hideSystemUi(getWindow().getDecorView());
        }
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private static void hideSystemUi(View view) {
        // Sticky immersive full screen: the status and navigation bars are hidden, the layout is
        // laid out as if they were absent, and a swipe reveals them only for a moment.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }

    /**
     * Cancel is handed to the rationale dialog base as its negative button and confirm as its
     * positive one.
     */
    @Override
    public View getNegativeButton() {
        return this.textView;
    }

    @Override
    public View getPositiveButton() {
        return this.confirmButton;
    }

    @Override
    public List<String> getPermissionsToRequest() {
        // No permission list is attached; the dialog only collects feedback.
        return null;
    }

}
