/*
 * Binds read-only file rows of view type 2 with the name, the time and size, a type icon and a
 * transfer-status area. No click listeners are set here, and the pick view ends hidden on every
 * bind.
 */
package com.velnovio.cloud.adapter;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.base.utils.FileCategoryResolver;
import com.base.utils.FileUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.velnovio.cloud.CloudColorRes;
import com.velnovio.cloud.CloudDrawables;
import com.velnovio.cloud.CloudIdRes;
import com.velnovio.cloud.CloudLayoutRes;
import com.velnovio.cloud.CloudStringRes;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;

public class CloudFileItemProvider extends BaseItemProvider<CloudDiverFile, BaseViewHolder> {


    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public int layout() {
        if (AppConfig.getToggleState().isPad()) {
            return CloudLayoutRes.fileItemPad;
        }

        return CloudLayoutRes.fileItem;
    }

    @Override
    public void convert(BaseViewHolder helper, CloudDiverFile data, int position) {
        helper.setText(CloudIdRes.fileName, data.getFileName());
        // 格式化文件创建时间
        String cloudFileModify = FileUtils.formatTimestamp(data.getFileCreateTime());

        // Type 9 rows show only the time; other types append four spaces and the formatted size.
        if (data.getResourceType() == 9) {
            helper.setText(CloudIdRes.fileInfo, cloudFileModify);
        } else {
            helper.setText(CloudIdRes.fileInfo, cloudFileModify + "    " + FileUtils.formatFileSize(data.getFileSize()));
        }

        ImageView imageView = helper.getView(CloudIdRes.pick);
        // The pick's selected state is still synced from the model, even though the view ends
        // hidden.
        imageView.setSelected(data.getSelected());

        // The icon comes from the resource type alone; unlike the grid provider, there is no
        // extension fallback for type 0.
        int imageId = FileCategoryResolver.INSTANCE.typeToStringRes(data.getResourceType());
        helper.setImageResource(CloudIdRes.fileIcon, imageId);

        // In this library setGone(id, true) makes the view visible.
        helper.setGone(CloudIdRes.pickLayout, true);
        // Status 1 shows the transferring label in its color and a looping transform.json
        // animation.
        if (data.getTransStatus() == 1) {
            helper.setGone(CloudIdRes.transStatusText, true);
            helper.setGone(CloudIdRes.transStatusIcon, true);
            helper.setGone(CloudIdRes.pick, false);
            helper.setText(CloudIdRes.transStatusText, CloudStringRes.transferring);
            helper.setTextColor(CloudIdRes.transStatusText, androidx.core.content.res.ResourcesCompat.getColor(mContext.getResources(), CloudColorRes.transferringColor, null));

            LottieAnimationView view = helper.getView(CloudIdRes.transStatusIcon);
            view.setAnimation("transform.json");
            view.playAnimation();
            view.loop(true);
        } else if (data.getTransStatus() == 3) {
            helper.setGone(CloudIdRes.transStatusText, true);
            helper.setGone(CloudIdRes.transStatusIcon, true);
            helper.setGone(CloudIdRes.pick, false);
            helper.setText(CloudIdRes.transStatusText, data.getTransResultMsg());
            helper.setTextColor(CloudIdRes.transStatusText, androidx.core.content.res.ResourcesCompat.getColor(mContext.getResources(), CloudColorRes.errorColor, null));

            helper.setImageResource(CloudIdRes.transStatusIcon, CloudDrawables.transErrorIcon);
        } else {
            // Other statuses hide the status views, clear the label and re-enable the row.
            helper.setGone(CloudIdRes.transStatusText, false);
            helper.setGone(CloudIdRes.transStatusIcon, false);
            helper.setGone(CloudIdRes.pick, true);
            helper.setText(CloudIdRes.transStatusText, "");
            helper.itemView.setEnabled(true);
        }

        ImageView pickView = helper.getView(CloudIdRes.pick);
        // Applied last, so it overrides the pick visibility set by every status branch.
        pickView.setVisibility(View.GONE);
    }


}
