/*
 * An EditText that formats a phone number as 3-4-4 digit groups while typing, for example 138 1234
 * 5678. It also keeps the cursor in the same logical place and switches to a bold, larger text
 * style whenever text is present. getPhoneText returns the number with the spaces removed.
 * setClearView connects an external clear button whose visibility follows the text and focus, and
 * it toggles AutoSizeCompat density adaptation on focus changes.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.velnovio.base.android.SimpleTextWatcher;
import com.lanrivex.res.DimenIds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 手机号码录入框
 */
public class PhoneEditTextView extends AppCompatEditText {

    public PhoneEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (text != null && text.length() != 0) {
            //光标位置
            int cursorIndex = getSelectionStart();
            CharSequence subSequence = text.subSequence(0, cursorIndex);
            //统计出空格的位数
            int lengthBeforeSpace = subSequence.length() - subSequence.toString().replace(" ",
                    "").length();
            // Stripping all spaces first means the groups are rebuilt from digits alone, however
            // they were edited.
            CharSequence textSequence = text.toString().replace(" ", "");
            StringBuilder fullTextBuilder = new StringBuilder();
            //按3-4-4格式插入空格构建完整文字字符串
            for (int i = 0; i < textSequence.length(); i++) {
                if (i != 0 && (i == 3 || i == 7)) {
                    if (textSequence.charAt(i) != ' ') {
                        fullTextBuilder.append(' ');
                        fullTextBuilder.append(textSequence.charAt(i));
                    } else {
                        fullTextBuilder.append(textSequence.charAt(i));
                    }
                } else {
                    fullTextBuilder.append(textSequence.charAt(i));
                }
            }

            // Compares the spaces before the cursor in the old and new text. Typing "1381" with
            // the cursor at 4 gives "138 1", which has one space within its first 4 characters, so
            // the cursor moves to 5.
            CharSequence fullTextSubSeq = fullTextBuilder.subSequence(0, Math.min(cursorIndex,
                    fullTextBuilder.length()));
            //得到空格的位数
            int lengthAfterSpace = fullTextSubSeq.length() - fullTextSubSeq.toString().replace(" ",
                    "").length();
            //根据光标前空格数量的变化调整光标位置
            if (lengthAfterSpace > lengthBeforeSpace) {
                //空格增加
                cursorIndex += lengthAfterSpace - lengthBeforeSpace;
            } else if (lengthAfterSpace < lengthBeforeSpace) {
                //空格减少
                cursorIndex -= lengthBeforeSpace - lengthAfterSpace;
            }
            String fullText = fullTextBuilder.toString();
            // setText re-enters this method, and this equality check ends that loop once the text
            // is already formatted.
            if (TextUtils.isEmpty(fullText.trim()) || fullText.equals(text.toString())) {
                return;
            }
            //设置新文字
            setText(fullText);

            // When 11 characters arrive in one change, such as a paste into an empty field, the
            // cursor goes to the end of the 13-character formatted text.
            if (text.length() == 11 && (lengthAfter == 11)) {
                setSelection(getText().length());
            } else {
                setSelection(Math.min(cursorIndex, getText().length()));
            }
        }
    }

    public void setClearView(View clearView) {
        clearView.setOnClickListener(this::clearText);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });
        // This replaces any focus listener set earlier on the field. Focus suspends AutoSizeCompat
        // adaptation, and losing focus reapplies it globally.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AutoSizeCompat.cancelAdapt(getResources());
                    if (TextUtils.isEmpty(getText())) {
                        clearView.setVisibility(View.INVISIBLE);
                    } else {
                        clearView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
                    clearView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void clearText(View v) {
        setText("");
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Each watcher added, including those from setClearView and GetSmsView, is wrapped. The
        // bold and size style is applied after the caller's own afterTextChanged runs.
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                watcher.afterTextChanged(s);
                if (TextUtils.isEmpty(s)) {
                    getPaint().setFakeBoldText(false);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.inputTextSizeEmpty));
                } else {
                    getPaint().setFakeBoldText(true);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.inputTextSize));
                }
            }
        });
    }

    public String getPhoneText() {
        return removeWhitespace(getText().toString());
    }

    private String removeWhitespace(String str) {
        String dest = "";
        if (str != null) {
            // The pattern matches runs of any whitespace, so "138 1234 5678" becomes
            // "13812345678". A null string yields an empty result.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

}
