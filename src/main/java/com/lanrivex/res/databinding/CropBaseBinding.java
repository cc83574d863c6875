/*
 * Holds the four views of the crop base layout (a frame, a background image, a TextureViewCrop and
 * a caption) and offers static factories that inflate that layout through the data binding
 * library. A subclass such as CropBinding finds the views and passes them in, and the constructor
 * stores them after the ViewDataBinding setup.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.TextureViewCrop;
import com.lanrivex.res.LayoutIds;

public abstract class CropBaseBinding extends ViewDataBinding {

    public final FrameLayout frame;
    public final ImageView backgroundView;
    public final TextureViewCrop textureView;
    public final TextView captionView;

    protected CropBaseBinding(Object bindingComponent,
            View root,
            int localFieldCount,
            FrameLayout frame,
            ImageView backgroundView,
            TextureViewCrop textureView,
            TextView captionView) {
        super(bindingComponent, root, localFieldCount);
        this.frame = frame;
        this.backgroundView = backgroundView;
        this.textureView = textureView;
        this.captionView = captionView;
    }

    public static CropBaseBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attach) {
        // Uses the library's default DataBindingComponent; attach decides whether the inflated
        // root is added to root.
        return inflateWithComponent(inflater, root, attach, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CropBaseBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root,
            boolean attach, Object bindingComponent) {
        // The result is cast, so if the binding created for LayoutIds.cropBase were of another
        // class this would throw ClassCastException.
        return (CropBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.cropBase, root, attach, bindingComponent);
    }
}
