/*
 * Builds a row of six equal boxes and lays an EditText over the whole row. The EditText has a
 * transparent text colour, no background and no cursor, so touches and keyboard input reach it
 * while only the boxes show characters. Every text change runs showCode, which rewrites each box's
 * character and outline. When the text reaches six characters the listener fires. getInputContent
 * reads straight from the EditText, so it may be shorter than six.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a class code. Typing goes into an invisible EditText laid over the boxes; each
 * box shows one character and the next empty box is outlined. The listener runs when the last
 * box is filled.
 */
public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {
        void onInputComplete();
    }

    /**
     * Sizes the box array and sets the loop bounds, the length filter and the completion check all
     * at once.
     */
    private static final int CODE_LENGTH = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels; at density 2 the 8dp gap is 16px and each box is 96px tall.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int gap = (int) (8 * density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Width 0 with weight 1 splits the row's width evenly among the boxes after margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1f);
            // The margin goes only between boxes, so the first box sits flush with the row's left
            // edge.
            if (i > 0) {
                params.leftMargin = gap;
            }
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Added after the row so it is drawn on top and receives taps that land on the boxes.
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Caps input at six characters, so longer pasted text is cut to six before
        // afterTextChanged sees it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
                // Fires on every change that leaves six characters, so replacing a character in a
                // full code fires again.
                if (s.length() == CODE_LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // afterTextChanged runs only on a change, so this first call draws the empty boxes with
        // box 0 outlined.
        showCode("");
    }

    private void showCode(String code) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Box i shows character i, or is cleared once the text is shorter than i+1.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            GradientDrawable outline = new GradientDrawable();
            outline.setCornerRadius(6 * density);
            outline.setColor(Color.WHITE);
            // The next empty box gets the blue outline, clamped to the last. For "abc" box 3 is
            // blue; for six characters min(6, 5) keeps box 5 blue.
            boolean current = i == Math.min(code.length(), CODE_LENGTH - 1);
            // Stroke is one dp but never under 1px: density 0.75 gives 1px and density 3 gives
            // 3px.
            outline.setStroke((int) Math.max(1, density), Color.parseColor(current ? "#3A7AFE" : "#DDDDDD"));
            boxes[i].setBackground(outline);
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }
}
