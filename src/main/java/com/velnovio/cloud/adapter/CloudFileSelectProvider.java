/*
 * Binds directory rows of view type 1 with the directory name, a folder icon chosen by mode, and a
 * pick button shown only for selectable entries. Taps update the selected flag on both the view
 * and the model and report it through ItemListener, as the grid provider does.
 */
package com.velnovio.cloud.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.velnovio.cloud.CloudDrawables;
import com.velnovio.cloud.CloudIdRes;
import com.velnovio.cloud.CloudLayoutRes;
import com.velnovio.cloud.listener.ItemListener;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;

public class CloudFileSelectProvider extends BaseItemProvider<CloudDiverFile, BaseViewHolder> {

    private ItemListener listener;
    /**
     * Mode 1 switches to the dialog folder icon; any other value uses the regular one.
     */
    private int mode;

    public CloudFileSelectProvider(ItemListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        if (AppConfig.getToggleState().isPad()) {
            return CloudLayoutRes.dirItemPad;
        }

        return CloudLayoutRes.dirItem;
    }

    @Override
    public void convert(BaseViewHolder helper, CloudDiverFile data, int position) {
        // Directory rows display getDirName rather than the file name.
        helper.setText(CloudIdRes.fileName, data.getDirName());
        ImageView imageView = helper.getView(CloudIdRes.pick);
        // Reset from the model because recycled rows keep their old state.
        imageView.setSelected(data.getSelected());
        helper.setOnClickListener(CloudIdRes.pick, v -> toggleSelect(data, v));
        helper.setOnClickListener(CloudIdRes.itemContent, v -> handleCheckClick(helper, data, v));

        if (mode == 1) {
            helper.setImageResource(CloudIdRes.fileIcon, CloudDrawables.dialogDirIcon);
        } else {
            helper.setImageResource(CloudIdRes.fileIcon, CloudDrawables.dirIcon);
        }

        // setGone(id, true) shows the pick layout, so non-selectable directories lose the pick
        // button entirely.
        if (data.isSelectable()) {
            helper.setGone(CloudIdRes.pickLayout, true);
        } else {
            helper.setGone(CloudIdRes.pickLayout, false);
        }
    }

    private void toggleSelect(CloudDiverFile data, View v) {
        v.setSelected(!v.isSelected());
        data.setSelected(v.isSelected());
        listener.onItemChanged(data, v.isSelected());
    }

    private void handleCheckClick(BaseViewHolder holder, CloudDiverFile data, View v) {
        if (listener != null) {
            // With a positive listener.size(), a row tap toggles selection and is ignored if the
            // item is not selectable; otherwise it reports onItemAdded.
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

}
