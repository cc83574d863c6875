/*
 * Inflates the AnswerCardBinding layout into itself and exposes the binding so callers can reach
 * its views; it adds no behaviour of its own.
 */
package com.zalroren.common.view.whiteboard

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanrivex.res.databinding.AnswerCardBinding

class WhiteboardItemLayout(context: Context) : ConstraintLayout(context) {

    var binding: AnswerCardBinding

    init {
        binding = AnswerCardBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
