/*
 * Dialog for typing a class code. The text watcher strips spaces, regroups the code into blocks of
 * four, keeps the cursor in place and enables confirm only at exactly 22 characters. Confirm sends
 * the space-free code to CourseViewModel.loadVideoCourse, and observeCourse sends the result
 * either to the playback activity or to the tips text. initViews must run before any text change
 * or click, because it creates the view model and finds every view the callbacks use.
 */
package com.jalnelia.aclass.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.fragment.SoftInputDialogFragment;
import com.genyuan.meeting.R;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.jalnelia.aclass.view_model.CourseViewModel;

import kotlin.Unit;

public class ClassCodeInputFragment extends SoftInputDialogFragment {
    private CourseViewModel viewModel;
    EditText inputEdit;
    TextView codeLengthText;
    private TextView tipsText;
    private TextView confirmButton;
    View clearIcon;
    View contentView;

    /**
     * The argument is ignored, and each call returns a fresh instance with no arguments.
     */
    public static SoftInputDialogFragment newInstance(Object o) {
        return new ClassCodeInputFragment();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Scoped to this fragment, so the view model lives only as long as the dialog.
        viewModel = new ViewModelProvider(ClassCodeInputFragment.this).get(CourseViewModel.class);
        inputEdit = rootView.findViewById(R.id.et_input);
        codeLengthText = rootView.findViewById(R.id.cod_length);
        clearIcon = rootView.findViewById(R.id.iv_clear);
        tipsText = rootView.findViewById(R.id.tips);
        confirmButton = rootView.findViewById(R.id.confirm);
        // Confirm starts disabled and is enabled only once the watcher counts exactly 22 code
        // characters.
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
                tipsText.setText("");
            }
        });
        setTitle(getResources().getString(R.string.str_title_more_history));
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text hides the clear icon, disables confirm and resets the counter to 0;
                // the formatting branch below is skipped for it.
                if (TextUtils.isEmpty(charSequence)) {
                    clearIcon.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                    codeLengthText.setText("0");
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
                if (charSequence == null || charSequence.length() == 0) {
                } else {
                    tipsText.setText("");
                    // Cursor position before change
                    int lastCursorPos = inputEdit.getSelectionStart();
                    // Count number of white-space before cursor position
                    CharSequence strBeforeCursor = charSequence.subSequence(0, lastCursorPos);
                    // Counts the spaces left of the cursor in the raw text. For example, "ABCD EF"
                    // with the cursor at 7 gives 1.
                    int whiteSpaceBefore = strBeforeCursor.length() - strBeforeCursor.toString().replace(" ", "").length();
                    String autoFormattedCode = charSequence.toString().replace(" ", "");
                    StringBuilder str = new StringBuilder();
                    // Puts a space before indexes 4, 8, 12 and so on. A full 22-character code
                    // thus becomes five groups of four and one group of two.
                    for (int i = 0; i < autoFormattedCode.length(); i++) {
                        // Insert ' ' after every 4 characters
                        if (i != 0 && i % 4 == 0 && autoFormattedCode.charAt(i) != ' ') {
                            str.append(' ');
                            str.append(autoFormattedCode.charAt(i));
                        } else {
                            str.append(autoFormattedCode.charAt(i));
                        }
                    }
                    // Calculate new white-space count and adjusted cursor position
                    CharSequence tempCharSequence = str.subSequence(0, Math.min(lastCursorPos, str.length()));
                    // Counts the spaces before the same position in the rebuilt text; the
                    // difference moves the cursor. Typing "ABCDE" with the cursor at 5 gives 0
                    // spaces before, while the first 5 characters of the rebuilt "ABCD E" hold 1,
                    // so the cursor moves to 6, just after the E.
                    int whiteSpaceAfter = tempCharSequence.length() - tempCharSequence.toString().replace(" ", "").length();

                    int adjustedCursorPos = lastCursorPos;
                    if (whiteSpaceAfter > whiteSpaceBefore) {
                        adjustedCursorPos += whiteSpaceAfter - whiteSpaceBefore;
                    } else if (whiteSpaceAfter < whiteSpaceBefore) {
                        adjustedCursorPos -= whiteSpaceBefore - whiteSpaceAfter;
                    }
                    if (!TextUtils.isEmpty(str.toString().trim())) {
                        // setText calls onTextChanged again. On that second pass the text is
                        // already formatted, this check fails and the recursion stops.
                        if (!str.toString().equals(charSequence.toString())) {
                            inputEdit.setText(str.toString());
                            // Clamped to the new length so setSelection never gets an index past
                            // the end of the text.
                            inputEdit.setSelection(Math.min(adjustedCursorPos, inputEdit.getText().length()));
                        }
                    }
                    // The counter and the 22-character rule count code characters only, without
                    // spaces.
                    String code = str.toString().replace(" ", "");
                    int length = code.length();
                    codeLengthText.setText(length + "");
                    if (length == 22) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmButton.setOnClickListener((v) -> {
            onConfirmClicked(v);
        });
        observeCourse();
    }

    private void onConfirmClicked(View view) {
        // The field holds the grouped display form, so the spaces are stripped again before the
        // request.
        viewModel.loadVideoCourse(inputEdit.getText().toString().replace(" ", ""));
    }

    private void showKeyboard() {
        showSoftInput(inputEdit);
    }


    private void observeCourse() {
        // observeResponse binds the callbacks to this fragment as lifecycle owner. Success goes to
        // navigateToPlayback; failures and errors go to onConnectFailed.
        ResultBuilderKt.observeResponse(this.viewModel.getVideoCourseResult(), this, builder -> {
            builder.setOnSuccess(courseInfo -> {
                return navigateToPlayback(courseInfo);
            });
            builder.setOnFailedOrError((code, msg, e) -> {
                return onConnectFailed(code, msg, e);
            });
            return null;
        });

    }

    private Unit navigateToPlayback(ConnectCourse courseConnect) {
        // With an empty record URL the tip is shown and no navigation happens.
        if (TextUtils.isEmpty(courseConnect.getCourseInfo().getCourseRecordInfo().getRecord_url())) {
            tipsText.setText(getResources().getString(R.string.str_class_in_formation));
            return null;
        }
        // Opens the playback activity with the course and a fixed uid under "my_uid". It is
        // started for a result from the host activity with request code 1007.
        ARouter.getInstance()
                .build("/pxx/activity/LoadPlaybackActivity")
                .withSerializable("ConnectCourse", courseConnect)
                .withSerializable("my_uid", 88888888)
                .navigation(getActivity(), 1007);
        return null;
    }

    private Boolean onConnectFailed(Integer code, String msg, Throwable e) {
        // A null message falls back to the "class code not exist" string.
        if (msg != null) {
            tipsText.setText(msg);
        } else {
            tipsText.setText(getResources().getString(R.string.str_class_code_not_exist));
        }
        return true;
    }

    @Override
    public View createContentView() {
        contentView = View.inflate(getContext(), R.layout.layout_input_class_code, null);
        return contentView;
    }

    @Override
    public void onKeyboardChanged() {
        // Posts the keyboard request on the input's queue 200 ms later instead of making it at
        // once.
        inputEdit.postDelayed(() -> {
            showKeyboard();
        }, 200);
    }


}
