/*
 * Builds a row with a checkbox and a terms sentence whose two agreement phrases are colored links.
 * Each link opens a web page route with a transformed URL and a title. A process-wide agreed flag
 * and a shared list of attached checkboxes keep every instance in the same checked state. A change
 * on any box is copied to all listed boxes and to the flag. Boxes rejoin the list on attach and
 * leave it on detach. runIfAgreed gates an action on the checkbox.
 */
package com.velnovio.login.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.base.activity.SingleFragmentActivity
import com.base.view.ClickableLinkSpan as ClickableTextSpan
import com.velnovio.login.LoginColorRes
import com.velnovio.login.LoginString
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.CheckRowBaseBinding

class AgreementView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    lateinit var binding: CheckRowBaseBinding

    private var userClickSpan: ClickableTextSpan? = null
    private var privacyClickSpan: ClickableTextSpan? = null
    private var contentSpannable: SpannableString? = null

    init {
        binding = CheckRowBaseBinding.inflateDefault(LayoutInflater.from(context), this, true)
        // The checkbox is added to a shared static list and removed again when the view is
        // detached from its window.
        checkBoxes.add(binding.checkbox)

        // Setting a box to the value it already has fires no change event, so the nested calls
        // this triggers stop once every box matches.
        fun syncCheckBoxes(button: CompoundButton, checked: Boolean) {
            checkBoxes.forEach {
                it.isChecked = checked
                agreed = checked
            }
        }
        binding.checkbox.setOnCheckedChangeListener { button, checked ->
            syncCheckBoxes(
                button, checked
            )
        }
        // A new row takes the shared state; when that is true, this fires the listener and resyncs
        // all boxes.
        binding.checkbox.isChecked = agreed
        var privacyAgreement = resources.getString(LoginString.PrivacyAgreement)
        var userAgreement = resources.getString(LoginString.UserAgreement)
        // The user phrase comes first. With a 6-character user phrase and an 8-character privacy
        // phrase, and neither containing the other, the spans cover 0 to 6 and 6 to 14.
        binding.secondaryText.text = userAgreement + privacyAgreement
        // Tapping the label flips the checkbox, and its listener then syncs the other boxes.
        binding.primaryText.setOnClickListener {
            toggleAgreement(this, it)
        }
        contentSpannable = SpannableString(binding.secondaryText.text)
        var privacyStartPos: Int = binding.secondaryText.text.indexOf(privacyAgreement)
        var privacyEndPos: Int = privacyStartPos + privacyAgreement.length
        // Opens the /pxx/h5page route with the privacy policy URL, passed through
        // AppConfig.transformer, and the matching title.
        privacyClickSpan = object : ClickableTextSpan() {//用户隐私
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString(
                    "url",
                    AppConfig.transformer.transform(AppConfig.uploader.privacyPolicyUrl())
                )
                bundle.putString(
                    "title",
                    resources.getString(LoginString.PrivacyPolicy)
                )
                SingleFragmentActivity.start(
                    context, "/pxx/h5page", bundle
                )
            }
        }
        contentSpannable?.setSpan(
            privacyClickSpan, privacyStartPos, privacyEndPos,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentSpannable?.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context, LoginColorRes.colorBackground
                )
            ), privacyStartPos, privacyEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        var userStartPos: Int = binding.secondaryText.text.indexOf(userAgreement)
        var userEndPos: Int = userStartPos + userAgreement.length
        userClickSpan = object : ClickableTextSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString(
                    "url",
                    AppConfig.transformer.transform(AppConfig.uploader.userAgreementUrl())
                )
                bundle.putString(
                    "title",
                    resources.getString(LoginString.UserAgreementTitle)
                )
                SingleFragmentActivity.start(
                    context, "/pxx/h5page", bundle
                )
            }
        }
        contentSpannable?.setSpan(
            userClickSpan, userStartPos, userEndPos,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentSpannable?.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context, LoginColorRes.colorBackground
                )
            ), userStartPos, userEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.secondaryText.text = contentSpannable
        // Without a LinkMovementMethod, taps on the text would not reach the clickable spans'
        // onClick handlers.
        binding.secondaryText.movementMethod = LinkMovementMethod()
    }

    fun runIfAgreed(block: () -> Unit) {
        if (binding.checkbox.isChecked) {
            block()
        } else {
            // When the box is unchecked, block is not run and LoginString.AGREEMENT is passed to
            // the action launcher instead.
            AppConfig.actionLauncher.launch(
                context, LoginString.AGREEMENT, 0, Gravity.CENTER
            )
        }
    }

    /**
     * Not calling super stops child views, including the checkbox, from restoring saved state, so
     * the box keeps the value taken from the shared flag.
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        // Don't restore state.
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The init block already added this box, so this branch acts only on a later reattach.
        if (!checkBoxes.contains(binding.checkbox)) {
            checkBoxes.add(binding.checkbox)
            // A detached box missed the changes made meanwhile.
            binding.checkbox.isChecked = agreed
        }
    }

    override fun onDetachedFromWindow() {
        // A detached box leaves the list, so syncing skips it and the list no longer holds it.
        checkBoxes.remove(binding.checkbox)
        super.onDetachedFromWindow()
    }

    /**
     * 释放 ClickableTextSpan 中的 Activity 或者上下文
     * */
    fun clearContent() {
        val text = binding.secondaryText.text
        if (text is Spannable) {
            // Asking for Any returns every span, links and colors alike; nothing rebuilds them, so
            // the links stay dead afterwards.
            val spans: Array<out Any>? = text.getSpans(0, text.length, Any::class.java)
            spans?.let {
                for (span: Any in spans) {
                    text.removeSpan(span)
                }
            }
        }
        binding.secondaryText.text = ""
    }

    companion object {

        /**
         * Shared by all instances; it changes whenever any listed box is toggled.
         */
        private var agreed = false

        /**
         * Sets only the flag: boxes already shown keep their state until they reattach or are
         * toggled.
         */
        fun setAgreed(isAgreed: Boolean) {
            agreed = isAgreed
        }

        /**
         * Returns the live shared list, not a copy, so changes made through it affect syncing.
         */
        fun getCheckBoxes(): MutableList<CheckBox> {
            return checkBoxes
        }

        private val checkBoxes = mutableListOf<CheckBox>()

        private fun toggleAgreement(agreement: AgreementView, it: View) {
            agreement.binding.checkbox.isChecked = !agreement.binding.checkbox.isChecked
        }
    }
}
