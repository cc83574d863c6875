/*
 * Binds file rows of view type 2 with the name, the creation time and size, a type icon, a
 * transfer-status area and a pick button. A tap on the pick button flips the item's selected flag
 * on both the view and the CloudDiverFile, then reports the change through ItemListener. A tap on
 * the row does the same while listener.size() is positive, and otherwise reports onItemAdded.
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
import com.velnovio.cloud.listener.ItemListener;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;

import java.util.List;

public class CloudFileGridProvider extends BaseItemProvider<CloudDiverFile, BaseViewHolder> {

    private ItemListener listener;

    public CloudFileGridProvider(ItemListener listener) {
        this.listener = listener;
    }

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

        // Resource type 9 shows only the time; other types append four spaces and the formatted
        // size.
        if (data.getResourceType() == 9) {
            helper.setText(CloudIdRes.fileInfo, cloudFileModify);
        } else {
            helper.setText(CloudIdRes.fileInfo, cloudFileModify + "    " + FileUtils.formatFileSize(data.getFileSize()));
        }

        ImageView imageView = helper.getView(CloudIdRes.pick);
        // Rows are recycled, so the pick state is reset from the model on every bind.
        imageView.setSelected(data.getSelected());
        helper.setOnClickListener(CloudIdRes.pick, v -> onCheckToggle(data, v));
        helper.setOnClickListener(CloudIdRes.itemContent, v -> onMoreClick(helper, data, v));
        ImageView icon = helper.getView(CloudIdRes.fileIcon);
        // A nonzero resource type chooses the icon by type; type 0 falls back to the file URL's
        // extension.
        if (data.getResourceType() != 0) {
            icon.setImageResource(FileCategoryResolver.INSTANCE.typeToStringRes(data.getResourceType()));
        } else {
            icon.setImageResource(FileCategoryResolver.INSTANCE.extensionToStringRes(data.getFileUrl()));
        }

        // In this library setGone(id, true) makes the view visible, so the pick layout always
        // shows.
        helper.setGone(CloudIdRes.pickLayout, true);

        ImageView pickView = helper.getView(CloudIdRes.pick);

        // Status 1 shows the transferring label in its color, with a looping animation from the
        // transform.json asset.
        if (data.getTransStatus() == 1) {
            helper.setGone(CloudIdRes.transStatusText, true);
            helper.setGone(CloudIdRes.transStatusIcon, true);
            pickView.setVisibility(View.VISIBLE);
            helper.setText(CloudIdRes.transStatusText, CloudStringRes.transferring);
            helper.setTextColor(CloudIdRes.transStatusText, androidx.core.content.res.ResourcesCompat.getColor(mContext.getResources(), CloudColorRes.transferringColor, null));

            LottieAnimationView view = helper.getView(CloudIdRes.transStatusIcon);
            view.setAnimation("transform.json");
            view.playAnimation();
            view.loop(true);
        } else if (data.getTransStatus() == 3) {
            helper.setGone(CloudIdRes.transStatusText, true);
            helper.setGone(CloudIdRes.transStatusIcon, true);
            pickView.setVisibility(View.VISIBLE);
            helper.setText(CloudIdRes.transStatusText, data.getTransResultMsg());
            helper.setTextColor(CloudIdRes.transStatusText, androidx.core.content.res.ResourcesCompat.getColor(mContext.getResources(), CloudColorRes.errorColor, null));

            helper.setImageResource(CloudIdRes.transStatusIcon, CloudDrawables.transErrorIcon);
        } else {
            // Any other status hides both status views, clears the label and re-enables the row.
            helper.setGone(CloudIdRes.transStatusText, false);
            helper.setGone(CloudIdRes.transStatusIcon, false);
            pickView.setVisibility(View.VISIBLE);
            helper.setText(CloudIdRes.transStatusText, "");
            helper.itemView.setEnabled(true);
        }


        // Runs after the status branches and sets the final pick visibility; INVISIBLE still keeps
        // the space the view takes in the layout.
        if (data.isSelectable()) {
            pickView.setVisibility(View.VISIBLE);
            pickView.setImageResource(CloudDrawables.pickSelector);
        } else {
            pickView.setVisibility(View.INVISIBLE);
        }
    }

    private void onCheckToggle(CloudDiverFile data, View v) {
        // The view's flipped state is copied into the model before the listener is notified.
        v.setSelected(!v.isSelected());
        data.setSelected(v.isSelected());
        listener.onItemChanged(data, v.isSelected());
    }

    private void onMoreClick(BaseViewHolder holder, CloudDiverFile data, View v) {
        if (listener != null) {
            // A positive listener.size() makes a row tap act like the pick button and ignores
            // non-selectable items; zero sends the item through onItemAdded.
            if (listener.size() > 0) {
                if (!data.isSelectable()) {
                    return;
                }
                ImageView view = holder.getView(CloudIdRes.pick);
                view.setSelected(!view.isSelected());
                data.setSelected(view.isSelected());
                listener.onItemChanged(data, view.isSelected());
            } else {
                listener.onItemAdded(data);
            }
        }
    }

    /**
     * Scans the list linearly with equals and returns the first match, or null when the list is
     * null or nothing matches.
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
