/*
 * A dialog fragment base that inflates a soft-input layout, puts a view supplied by the subclass
 * into its container and tracks the keyboard. onCreateView reads arguments, inflates the layout
 * and stores the root before calling initViews, which needs rootView to be set. While the keyboard
 * is shown, the content view's height is animated to the reported keyboard height; when the
 * keyboard hides, the dialog dismisses itself. Subclasses supply createContentView and
 * onKeyboardChanged, and onKeyboardChanged runs on every resume.
 */
package com.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.base.common.LayoutIds;
import com.base.common.ViewIds;
import com.velnovio.base.softinput.KeyboardStatusWatcher;
import com.velnovio.base.utils.AnimUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * 弹起输入法的对话框
 */
public abstract class SoftInputDialogFragment extends BaseDialogFragment {
    private Context context;
    private FrameLayout inputContainer;
    private View rootView;
    private View contentView;
    private TextView titleView;

    protected void initViews(View view) {
        contentView = view.findViewById(ViewIds.dialogContent);
        titleView = view.findViewById(ViewIds.dialogTitle);
        view.findViewById(ViewIds.dialogDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        inputContainer = view.findViewById(ViewIds.dialogContainer);
        // If the layout has no container, the subclass view is never created or added.
        if (inputContainer != null) {
            inputContainer.addView(createContentView());
        }

        // A tap on the root that no child view consumes dismisses the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 拦截点击，避免触发根布局的关闭
        if (inputContainer != null) {
            inputContainer.setOnClickListener(view1 -> {
                onContainerClick(view1);
            });
        }

        if (view.findViewById(ViewIds.dialogPanel) != null) {
            view.findViewById(ViewIds.dialogPanel).setOnClickListener(view1 -> {
                onCloseClick(view1);
            });
        }

        // The watcher takes the activity for both of its arguments. With any other kind of context
        // no keyboard tracking is set up, and keyboardWatcher stays null.
        if (getContext() != null && getContext() instanceof FragmentActivity) {
            keyboardWatcher = new KeyboardStatusWatcher((FragmentActivity) getContext(), (FragmentActivity) getContext(), new Function2<Boolean, Integer, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean, Integer integer) {
                    KeyboardStatusWatcher.Companion.log(getClass().getSimpleName(), "是否显示键盘：" +
                            aBoolean + "，高度：" +
                            integer);
                    // Example: (true, 800) animates contentView toward 800 with a duration
                    // argument of 200. (false, any height) dismisses the dialog, so hiding the
                    // keyboard closes it.
                    if (aBoolean) {
                        AnimUtils.INSTANCE.animateHeightSafe(
                                contentView,
                                integer,
                                200
                        );
                    } else {
                        dismiss();
                    }
                    return null;
                }
            });
        }
    }


    private static void onContainerClick(View view){
    }


    private static void onCloseClick(View view){
    }

    /**
     * Set only in initViews when the context is a FragmentActivity; dismiss checks it for null.
     */
    private KeyboardStatusWatcher keyboardWatcher;

    public abstract View createContentView();

    /**
     * 显示输入法
     */
    public void showSoftInput(EditText editText) {
        // With no attached activity there is no context from which to get the input method
        // service, so the request is ignored.
        if (getActivity() == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first, because the input method attaches to the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    protected int getLayoutId() {
        return LayoutIds.dialogSoftInput;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    public void dismiss() {
        // Dismissal is skipped before attach and while the activity is finishing or destroyed; in
        // those cases the watcher is not released either.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (keyboardWatcher != null) {
                // The watcher is released on each allowed dismiss, including the one its own
                // keyboard-hidden callback triggers.
                keyboardWatcher.dismiss();
            }
            super.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        initArguments();
        View view = inflater.inflate(getLayoutId(), container, false);

        // Back press and touches outside the dialog can cancel it.
        setCancelable(true);

        // This must be assigned before initViews, which sets a click listener on it.
        rootView = view;
        initViews(view);
        return view;
    }

    public androidx.fragment.app.DialogFragment showDialog(FragmentManager fragmentManager) {
        // Shows the dialog under the fixed tag "dialog_input" and returns this fragment so calls
        // can be chained.
        this.show(fragmentManager, "dialog_input");
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subclass hook runs once on each resume, including the first.
        onKeyboardChanged();
    }

    private AtomicBoolean keyboardPolling = new AtomicBoolean(false);

    public abstract void onKeyboardChanged();

    Runnable keyboardChecker = new Runnable() {
        public void run() {
            if (!keyboardPolling.get()) {
                keyboardPolling.getAndSet(true);

                onKeyboardChanged();

                rootView.postDelayed(keyboardChecker, 200L);
            }
        }
    };
}
