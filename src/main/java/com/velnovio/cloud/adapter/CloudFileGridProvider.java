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
import com.velnovio.cloud.listener.ItemListener;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;

import java.util.List;

public class CloudFileGridProvider extends a<CloudDiverFile, b> {

    private ItemListener listener;

    public CloudFileGridProvider(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int f() {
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

        if (data.getResourceType() == 9) {
            helper.k(CloudIdRes.fileInfo, cloudFileModify);
        } else {
            helper.k(CloudIdRes.fileInfo, cloudFileModify + "    " + FileUtils.formatFileSize(data.getFileSize()));
        }

        ImageView imageView = helper.c(CloudIdRes.pick);
        imageView.setSelected(data.isSelected());
        helper.i(CloudIdRes.pick, v -> onCheckToggle(data, v));
        helper.i(CloudIdRes.itemContent, v -> onMoreClick(helper, data, v));
        ImageView icon = helper.c(CloudIdRes.fileIcon);
        // A resource type of 0 means unknown, so the icon is chosen from the file URL's extension
        // instead.
        if (data.getResourceType() != 0) {
            icon.setImageResource(FileCategoryResolver.INSTANCE.typeToStringRes(data.getResourceType()));
        } else {
            icon.setImageResource(FileCategoryResolver.INSTANCE.extensionToStringRes(data.getFileUrl()));
        }

        helper.m(CloudIdRes.pickLayout, true);

        ImageView pickView = helper.c(CloudIdRes.pick);

        // All three branches show the pick view; the permission check below has the final say on
        // its visibility.
        if (data.getTransStatus() == 1) {
            helper.m(CloudIdRes.transStatusText, true);
            helper.m(CloudIdRes.transStatusIcon, true);
            pickView.setVisibility(View.VISIBLE);
            helper.j(CloudIdRes.transStatusText, CloudStringRes.transferring);
            helper.l(CloudIdRes.transStatusText, androidx.core.content.res.b.b(a_4.getResources(), CloudColorRes.transferringColor, null));

            // The animation loops until this view is rebound with another status.
            LottieAnimationView view = (LottieAnimationView) helper.c(CloudIdRes.transStatusIcon);
            view.setAnimation("transform.json");
            view.t();
            view.r(true);
        } else if (data.getTransStatus() == 3) {
            helper.m(CloudIdRes.transStatusText, true);
            helper.m(CloudIdRes.transStatusIcon, true);
            pickView.setVisibility(View.VISIBLE);
            helper.k(CloudIdRes.transStatusText, data.getTransResultMsg());
            helper.l(CloudIdRes.transStatusText, androidx.core.content.res.b.b(a_4.getResources(), CloudColorRes.errorColor, null));

            helper.h(CloudIdRes.transStatusIcon, CloudDrawables.transErrorIcon);
        } else {
            helper.m(CloudIdRes.transStatusText, false);
            helper.m(CloudIdRes.transStatusIcon, false);
            pickView.setVisibility(View.VISIBLE);
            helper.k(CloudIdRes.transStatusText, "");
            helper.itemView.setEnabled(true);
        }


        // Items without any permission get INVISIBLE rather than GONE, so the row layout keeps the
        // same width.
        if (data.getPermDelete() == 1 || data.getPermMove() == 1 || data.getPermRename() == 1) {
            pickView.setVisibility(View.VISIBLE);
            pickView.setImageResource(CloudDrawables.pickSelector);
        } else {
            pickView.setVisibility(View.INVISIBLE);
        }
    }

    private void onCheckToggle(CloudDiverFile data, View v) {
        v.setSelected(!v.isSelected());
        data.setSelected(v.isSelected());
        listener.onItemChanged(data, v.isSelected());
    }

    /**
     * Same rule as in the directory provider: while anything is selected, a tap toggles selection;
     * otherwise the tap opens the item.
     */
    private void onMoreClick(b holder, CloudDiverFile data, View v) {
        if (listener != null) {
            if (listener.size() > 0) {
                ImageView view = holder.c(CloudIdRes.pick);
                view.setSelected(!view.isSelected());
                data.setSelected(view.isSelected());
                listener.onItemChanged(data, view.isSelected());
            } else {
                listener.onItemAdded(data);
            }
        }
    }

    /**
     * Returns the first list element equal to file, or null if there is none or the list is null.
     * Matching relies on CloudDiverFile.equals.
     */
    public static CloudDiverFile findFile(List<CloudDiverFile> list, CloudDiverFile file) {
        if (list == null) return null;
        CloudDiverFile result = null;
        for (CloudDiverFile cloudDiverFile : list) {
            if (cloudDiverFile.equals(file)) {
                result = cloudDiverFile;
                break;
            }
        }
        return result;
    }

}
