/*
 * Binds each class entry into an item_class row: the class name, an optional host line, and the
 * class photo loaded through Glide as a center-cropped image with rounded corners. The list passed
 * in is handed to BaseQuickAdapter as its item list, and convert runs once per visible row.
 */
package com.app.aclass.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.data_module.enitiy.DataList
import com.velnovio.framework.AppContextHolder

class ClassListAdapter(private val classList: MutableList<DataList>) :
    BaseQuickAdapter<DataList, BaseViewHolder>(
        R.layout.item_class,
        classList
    ) {
    override fun convert(helper: BaseViewHolder, data: DataList?) {
        // A null entry or a null dataClass shows an empty name instead of failing.
        val name = data?.dataClass?.className ?: ""
        helper.setText(R.id.class_name, name)

        // Rows are recycled, so both branches set visibility: an earlier row's host line must not
        // leak into a row without one. A null or empty hostName hides the line entirely.
        if (data?.dataClass?.hostName?.isNotEmpty() == true) {
            helper.getView<View>(R.id.class_teacher_name).setVisible()
            helper.setText(R.id.class_teacher_name, AppContextHolder.appContext?.getString(
                R.string.class_teacher_name_replace, data?.dataClass?.hostName ?: ""))
        } else {
            helper.getView<View>(R.id.class_teacher_name).setGone()
        }
            val photoView = helper.getView<View>(R.id.class_photo)
            val imageLoader = Glide.with(photoView)
            // Placeholder, fallback and error all use the default head image, so a missing or
            // failed photo looks the same as one still loading. RGB_565 uses half the memory per
            // pixel of ARGB_8888, and the RESOURCE strategy caches the transformed result on disk.
            imageLoader.load(data?.dataClass?.classPhoto ?:
                ""
            ).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(
                RequestOptions()
                    .format(
                        DecodeFormat.PREFER_RGB_565
                    )

                    .placeholder(R.drawable.svg_class_default_head)
                    .fallback(R.drawable.svg_class_default_head)
                    .error(R.drawable.svg_class_default_head)

                    .transform(
                        CenterCrop(),
                        RoundedCorners(mContext?.resources?.getDimensionPixelSize(R.dimen.dp_8)!!)
                    )
            ).into(photoView as ImageView)


        }

    }
