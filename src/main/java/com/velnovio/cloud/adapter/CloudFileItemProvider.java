package com.velnovio.cloud.adapter;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.base.utils.FileCategoryResolver;
import com.base.utils.FileUtils;
import com.chad.library.adapter.base.b;
import com.chad.library.adapter.base.provider.a;
import com.velnovio.cloud.CloudColorRes;
import com.velnovio.cloud.CloudDrawables;
import com.velnovio.cloud.CloudIdRes;
import com.velnovio.cloud.CloudLayoutRes;
import com.velnovio.cloud.CloudStringRes;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;

public class CloudFileItemProvider extends a<CloudDiverFile, b> {


    @Override
    public int f() {
        // This value must match what getItemType returns for file rows, and the grid provider uses
        // 2 as well.
        return 2;
    }

    @Override
    public int c() {
        if (AppConfig.getToggleState().isPad()) {
            return CloudLayoutRes.fileItemPad;
        }

        return CloudLayoutRes.fileItem;
    }

    @Override
    public void a(b helper, CloudDiverFile data, int position) {
        helper.k(CloudIdRes.fileName, data.getFileName());
        // 格式化文件创建时间
        String cloudFileModify = FileUtils.formatTimestamp(data.getFileCreateTime());

        // Resource type 9 shows no size, only the creation time.
        if (data.getResourceType() == 9) {
            helper.k(CloudIdRes.fileInfo, cloudFileModify);
        } else {
            helper.k(CloudIdRes.fileInfo, cloudFileModify + "    " + FileUtils.formatFileSize(data.getFileSize()));
        }

        ImageView imageView = helper.c(CloudIdRes.pick);
        imageView.setSelected(data.isSelected());

        int imageId = FileCategoryResolver.INSTANCE.typeToStringRes(data.getResourceType());
        helper.h(CloudIdRes.fileIcon, imageId);

        helper.m(CloudIdRes.pickLayout, true);
        // Transfer status 1 means in progress, shown with a looping animation, and status 3 means
        // failed, shown with its message. Either one hides the pick box.
        if (data.getTransStatus() == 1) {
            helper.m(CloudIdRes.transStatusText, true);
            helper.m(CloudIdRes.transStatusIcon, true);
            helper.m(CloudIdRes.pick, false);
            helper.j(CloudIdRes.transStatusText, CloudStringRes.transferring);
            helper.l(CloudIdRes.transStatusText, androidx.core.content.res.b.b(a_4.getResources(), CloudColorRes.transferringColor, null));

            LottieAnimationView view = (LottieAnimationView) helper.c(CloudIdRes.transStatusIcon);
            view.setAnimation("transform.json");
            view.t();
            view.r(true);
        } else if (data.getTransStatus() == 3) {
            helper.m(CloudIdRes.transStatusText, true);
            helper.m(CloudIdRes.transStatusIcon, true);
            helper.m(CloudIdRes.pick, false);
            helper.k(CloudIdRes.transStatusText, data.getTransResultMsg());
            helper.l(CloudIdRes.transStatusText, androidx.core.content.res.b.b(a_4.getResources(), CloudColorRes.errorColor, null));

            helper.h(CloudIdRes.transStatusIcon, CloudDrawables.transErrorIcon);
        } else {
            // Views are recycled, so every view changed by the other branches is reset here.
            helper.m(CloudIdRes.transStatusText, false);
            helper.m(CloudIdRes.transStatusIcon, false);
            helper.m(CloudIdRes.pick, true);
            helper.k(CloudIdRes.transStatusText, "");
            helper.itemView.setEnabled(true);
        }

        // Runs after every branch, so the pick box is always hidden in this layout, whatever the
        // status set above.
        ImageView pickView = helper.c(CloudIdRes.pick);
        pickView.setVisibility(View.GONE);
    }


}
