/*
 * Builds a horizontal row in code: a weighted EditText, then a clear button and a show/hide
 * toggle, each 32dp square. A TextWatcher calls updateButtons after every edit, so the clear
 * button appears only while there is text. The toggle's visibility depends only on toggleEnabled.
 * Showing or hiding the text swaps the transformation method and leaves the password input type
 * unchanged, with passwordShown holding the current state.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Password field with a clear button and a show/hide toggle at its end. The text is hidden until
 * the toggle is turned on; the clear button appears while there is text.
 */
public class ClearAndHideEditText extends LinearLayout {

    private final EditText editText;
    private final ImageView clearButton;
    private final ImageView toggleButton;
    /**
     * These flags, set through setButtonsVisible, gate visibility, and updateButtons combines
     * clearEnabled with whether the field has text.
     */
    private boolean clearEnabled = true;
    private boolean toggleEnabled = true;
    /**
     * The text starts hidden, matching the PasswordTransformationMethod set in the constructor.
     */
    private boolean passwordShown;

    public ClearAndHideEditText(Context context) {
        this(context, null);
    }

    public ClearAndHideEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearAndHideEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This converts 32dp to pixels, for example 96px at density 3, with a quarter of that
        // (24px) as padding around each icon.
        int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        int buttonPadding = buttonSize / 4;

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Zero width with weight 1 lets the field take all the width the two fixed-size buttons
        // leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // Clearing goes through setText, so the watcher fires and hides the clear button.
        clearButton.setOnClickListener(v -> editText.setText(""));
        addView(clearButton, new LayoutParams(buttonSize, buttonSize));

        toggleButton = new ImageView(context);
        toggleButton.setImageResource(android.R.drawable.ic_menu_view);
        toggleButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        toggleButton.setOnClickListener(v -> setPasswordShown(!passwordShown));
        addView(toggleButton, new LayoutParams(buttonSize, buttonSize));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
            }
        });
        // This runs once here so that an initially empty field starts with its clear button
        // hidden.
        updateButtons();
    }

    public EditText getEditText() {
        return editText;
    }

    public String getContent() {
        return editText.getText().toString();
    }

    /**
     * Fills the field and puts the cursor after the text.
     */
    public void setPassWord(String password) {
        editText.setText(password);
        // Setting the selection to the text length puts the cursor at the end, for example at 6
        // for a six-character password.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Whether the clear button and the show/hide toggle are offered.
     */
    public void setButtonsVisible(boolean clearVisible, boolean toggleVisible) {
        this.clearEnabled = clearVisible;
        this.toggleEnabled = toggleVisible;
        updateButtons();
    }

    /**
     * This is the same as setButtonsVisible under another name.
     */
    public void configure(boolean clearVisible, boolean toggleVisible) {
        setButtonsVisible(clearVisible, toggleVisible);
    }

    private void setPasswordShown(boolean shown) {
        passwordShown = shown;
        // The selection end is saved because swapping the transformation method can move the
        // cursor. It is restored afterwards, clamped to the range 0 to length.
        int selection = editText.getSelectionEnd();
        editText.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(Math.max(0, Math.min(selection, editText.getText().length())));
        // The toggle is marked selected while the text is visible.
        toggleButton.setSelected(shown);
    }

    private void updateButtons() {
        boolean hasText = editText.getText().length() > 0;
        clearButton.setVisibility(clearEnabled && hasText ? View.VISIBLE : View.GONE);
        // The toggle ignores hasText and stays shown on an empty field while toggleEnabled is
        // true.
        toggleButton.setVisibility(toggleEnabled ? View.VISIBLE : View.GONE);
    }
}
