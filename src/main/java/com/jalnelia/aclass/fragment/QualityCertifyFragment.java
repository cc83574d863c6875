/*
 * Opens a routed page with a title, a back button and a certificate image that Glide loads from
 * the configured certificate URL, with a bundled drawable standing in while loading or when no
 * image comes.
 */
package com.jalnelia.aclass.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.genyuan.meeting.R;
import com.velnovio.proxy.AppConfig;

@Route(path = "/pxx/QUALITY_CERTIFY")
public class QualityCertifyFragment extends ClassBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_certify;
    }

    @Override
    protected void bindViews(View view) {
        ((TextView)view.findViewById(R.id.common_title)).setText(R.string.str_quality_certificate);
        view.findViewById(R.id.common_back).setOnClickListener(this::onBackClick);

        ImageView qualityCertifyPic = view.findViewById(R.id.iv_certify);

        // Disk and memory caching are off, so each visit loads the image again. The same drawable
        // serves as placeholder, as fallback for a null URL and on error. RGB_565 uses 2 bytes per
        // pixel instead of 4.
        Glide.with(this)
                .load(AppConfig.getDocumentMeta().getCertificateUrl())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.img_certify)
                .fallback(R.drawable.img_certify)
                .error(R.drawable.img_certify)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(qualityCertifyPic);
    }

    private void onBackClick(View view) {
        // Back closes the whole host activity.
        attachedActivity.finish();
    }

}
