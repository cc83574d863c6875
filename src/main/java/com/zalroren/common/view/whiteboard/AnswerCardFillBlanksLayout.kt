/*
 * Edits a fill-in-the-blanks answer: one main answer text plus a variable list of sub-answer rows
 * inflated into fillSubAnswerList. Tapping a text passes it to AppConfig.uploaderService.upload
 * and writes the returned text back. Adding, removing or editing a row reports the whole answer
 * list through callBack, main answer first. The number of rows is capped by pageIndex from the
 * PageInfo service, and the add button is enabled only below that cap. setAnswerList rebuilds the
 * rows from a saved list without notifying callBack.
 */
package com.zalroren.common.view.whiteboard

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import com.base.utils.BoolCallback
import com.velnovio.base.executors.delay
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.PageInfo
import com.lanrivex.res.R
import com.lanrivex.res.databinding.ItemAddFillAnswerBinding
import com.lanrivex.res.databinding.ListHeaderBinding

class AnswerCardFillBlanksLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    var binding: ListHeaderBinding

    var callBack: BoolCallback<List<String>>? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    private fun onAddClick(view: View) {
        val count = binding.fillSubAnswerList.childCount
        // With no PageInfo service the cap is -1, so every add is refused.
        if (count >= AppConfig.getService(PageInfo::class.java)?.pageIndex ?: -1) {
            return
        }
        addSubAnswerField()
        updateAddButton()
        notifyCallBack()
    }

    private fun onRemoveClick(item: ItemAddFillAnswerBinding) {
        binding.fillSubAnswerList.removeView(item.root)
        // Renumbers the remaining hints so they stay 1-based and without gaps after a removal.
        updateHints()
        updateAddButton()
        notifyCallBack()
    }

    private fun onSubAnswerEdited(item: ItemAddFillAnswerBinding, text: String?) {
        item.subtitleText.text = text
        notifyCallBack()

    }

    private fun onMainAnswerEdited(text: String?) {
        binding.titleText.text = text
        notifyCallBack()
    }

    init {
        binding = ListHeaderBinding.inflate(LayoutInflater.from(context), this, true)
        binding.iconImage.setOnClickListener { onAddClick(it) }
        binding.titleText.setOnClickListener { onMainAnswerClick(it) }

    }

    fun addSubAnswerField() {
        val item = ItemAddFillAnswerBinding.inflate(LayoutInflater.from(context), null, false)
        binding.fillSubAnswerList.addView(item.root)
        // The tag holds the row's binding, and updateHints casts it back, so every child of
        // fillSubAnswerList has to be added through this method.
        item.root.tag = item
        item.iconImage.setOnClickListener { onRemoveClick(item) }
        updateHints()
        item.subtitleText.setOnClickListener { onSubAnswerClick(item) }
        // Scroll the enclosing ScrollView down to the newly added answer.
        delay(32) {
            // The context must be an Activity or the cast throws, and the scroll is skipped once
            // the activity is destroyed. The scroll target is the list height plus the last row's
            // height, and it is used only when the grandparent is a ScrollView.
            if ((context as Activity).isDestroyed) return@delay
            val child = binding.fillSubAnswerList.getChildAt(binding.fillSubAnswerList.childCount - 1)
            parent.parent.run {
                if (this is ScrollView) {
                    smoothScrollTo(0, binding.fillSubAnswerList.height + child.height)
                }
            }
        }
    }

    fun updateAddButton() {
        val count = binding.fillSubAnswerList.childCount
        binding.iconImage.isEnabled =
            count < AppConfig.getService(PageInfo::class.java)?.pageIndex ?: -1
    }

    fun notifyCallBack() {
        val listener = callBack ?: return
        // The list is built only when a listener is set: index 0 is the main answer, followed by
        // each row's text in on-screen order.
        val list = mutableListOf<String>().apply {
            add(binding.titleText.text.toString())
        }
        binding.fillSubAnswerList.children.run {
            for (child in this) {
                list.add(child.findViewById<TextView>(R.id.subtitle_text).text.toString())
            }
        }
        listener.onResult(list)
    }

    fun updateHints() {
        var index = 0
        binding.fillSubAnswerList.children.run {
            for (card in this) {
                // Each hint is the answerHint string followed by a 1-based position, so the third
                // row gets the suffix 3.
                index++
                (card.tag as ItemAddFillAnswerBinding).subtitleText.hint =
                    resources.getString(R.string.answerHint) + index

            }
        }
    }

    fun setAnswerList(list: List<String>?) {
        if (list.isNullOrEmpty()) {
            binding.fillSubAnswerList.removeAllViews()
            binding.titleText.text = ""
        } else {
            // Element 0 is the main answer and the rest go to rows, so a list of three ends with
            // exactly two rows; surplus rows are removed from the end.
            while (binding.fillSubAnswerList.childCount > list.size - 1) {
                binding.fillSubAnswerList.removeViewAt(binding.fillSubAnswerList.childCount - 1)
            }
            while (binding.fillSubAnswerList.childCount < list.size - 1) {
                addSubAnswerField()
            }
            binding.titleText.text = list.first()
            var index = 0
            binding.fillSubAnswerList.children.run {
                // index is raised before it is used, so the first row reads list[1].
                for (card in this) {
                    index++
                    card.findViewById<TextView>(R.id.subtitle_text).text = list[index]
                }
            }
        }
        updateAddButton()
    }

    private fun onMainAnswerClick(view: View) {
        // The text returned by upload replaces the main answer and triggers notifyCallBack;
        // rotation falls back to 0 when there is no PageInfo service.
        AppConfig.uploaderService.upload(
            binding.titleText.text.toString(),
            AppConfig.getService(PageInfo::class.java)?.rotation ?: 0,
            binding.titleText.hint.toString(),
            resources.getString(R.string.answerTitle),
        ) {
            onMainAnswerEdited(it)
        }
    }

    private fun onSubAnswerClick(item: ItemAddFillAnswerBinding) {
        AppConfig.uploaderService.upload(
            item.subtitleText.text.toString(),
            AppConfig.getService(PageInfo::class.java)?.rotation ?: 0,
            item.subtitleText.hint.toString(),
            resources.getString(R.string.answerTitle),
        ) {
            onSubAnswerEdited(item, it)
        }
    }
}
