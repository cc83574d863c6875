package com.zalroren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatViewInflater;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Inflater factory of the classroom. It stands in for AppCompat's own factory (an inflater takes
 * only one), so framework widgets still become their AppCompat versions, and plain ImageView and
 * CheckBox tags become the board views whose images follow the board theme.
 */
public class CustomViewFactory extends AppCompatViewInflater implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return createView(parent, name, context, attrs, false, false, true, false);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    @Override
    protected AppCompatImageView createImageView(Context context, AttributeSet attrs) {
        return new CustomBoardImageView(context, attrs);
    }

    @Override
    protected AppCompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
        return new CustomBoardCheckBox(context, attrs);
    }
}
