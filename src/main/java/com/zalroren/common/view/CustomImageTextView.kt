/*
 * A frame holding an inflated icon-and-title layout that shows at most one of the two at a time:
 * the icon after setImageRes or empty text, the title after setText with non-empty text.
 */
package com.zalroren.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lanrivex.res.databinding.ItemTitleBinding

class CustomImageTextView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var binding: ItemTitleBinding
    init {
        binding = ItemTitleBinding.inflate(LayoutInflater.from(context), this, true)
        // Both children start hidden, so the view draws nothing until setImageRes or setText is
        // called.
        binding.iconView.visibility = View.GONE
        binding.titleView.visibility = View.GONE
    }

    fun setImageRes(drawableRes: Int) {
        binding.iconView.setImageResource(drawableRes)
        binding.iconView.visibility = View.VISIBLE
        binding.titleView.visibility = View.GONE
    }

    fun setText(str: String) {
        // Empty text does not clear the old title text; it only switches back to the icon, showing
        // whatever image was last set, possibly none.
        if (TextUtils.isEmpty(str)) {
            binding.iconView.visibility = View.VISIBLE
            binding.titleView.visibility = View.GONE
        } else {
            binding.titleView.text = str
            binding.iconView.visibility = View.GONE
            binding.titleView.visibility = View.VISIBLE
        }
    }
}
