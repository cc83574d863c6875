/*
 * Settings screen. bindViews sets the title and back button, attaches single-click handlers for
 * logout, account cancellation, complaints and two H5 information lists, and registers cleanup of
 * the complaint dialog for when the host is destroyed. It then builds three toggle rows through
 * addItems, which picks a SettingItemViewHolder subtype by ItemType for each row. Logout goes
 * through a confirmation dialog whose button logs out the account and finishes the host activity.
 */
package com.jalnelia.aclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.activity.SingleFragmentActivity;
import com.base.common.extensions.RouterExtensionsKt;
import com.base.view.BaseDialog;
import com.base.view.ComplainDialog;
import com.genyuan.meeting.R;
import com.velnovio.base.utils.StringUtils;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.ExtraStore;
import com.app.aclass.adapter.holder.BiFengViewHolder;
import com.app.aclass.adapter.holder.EyeProtectViewHolder;
import com.app.aclass.adapter.holder.NoiseReductionViewHolder;
import com.app.aclass.adapter.holder.SettingItemViewHolder;
import com.jalnelia.aclass.entity.ItemType;
import com.jalnelia.aclass.entity.SettingItem;
import com.valnevik.utils.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/pxx/SETTING")
public class NewSettingFragment extends ClassBaseFragment {


    private LinearLayout upContainer;
    /**
     * Holders of the rows added by addItems, in the order of the list passed in.
     */
    private List<SettingItemViewHolder> itemHolders = new ArrayList<>();
    /**
     * Holds the latest complaint dialog so the click handler and the destroy observer can dismiss
     * it.
     */
    private ComplainDialog complainDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_setting;
    }

    @Override
    protected void bindViews(View rootView) {
        upContainer = rootView.findViewById(R.id.up_container);
        TextView tvTitle = rootView.findViewById(R.id.common_title);
        tvTitle.setText(getResources().getString(R.string.str_setting));
        rootView.findViewById(R.id.common_back).setOnClickListener(view -> attachedActivity.finish());
        rootView.findViewById(R.id.login_out).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showLogoutDialog();
            }
        });

        rootView.findViewById(R.id.btn_unregister).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                RouterExtensionsKt.navigateTo(ARouter.getInstance(), attachedActivity, "/pxx/CANCELLED_ACCOUNT");
            }
        });

        rootView.findViewById(R.id.btn_complain).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // A dialog still showing is dismissed before the field is replaced, so a dialog
                // whose reference is dropped does not stay on screen.
                if (complainDialog != null && complainDialog.isShowing()) {
                    complainDialog.dismiss();
                }
                complainDialog = new ComplainDialog(getActivity(), R.style.CommonDialog);
                complainDialog.show();
            }
        });

        rootView.findViewById(R.id.person_info_collection_list).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The H5 page opens only when an ExtraStore service exists and holds a non-empty
                // URL under "person_info_list"; otherwise the click does nothing.
                ExtraStore store = AppConfig.getService(ExtraStore.class);
                if (store != null) {
                    if (StringUtils.isNotEmptyOrNull(store.getExtras().get("person_info_list"))) {
                        Bundle bundles = new Bundle();
                        bundles.putString("url", store.getExtras().get("person_info_list"));
                        bundles.putString("title", getString(R.string.person_info_collection_list));
                        SingleFragmentActivity.start(attachedActivity, "/pxx/h5page", bundles);
                    }
                }
            }
        });

        rootView.findViewById(R.id.third_party_info_share_list).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Same flow as the list above, using the URL under "third_share_person_list" and
                // its own title.
                ExtraStore store = AppConfig.getService(ExtraStore.class);
                if (store != null) {
                    if (StringUtils.isNotEmptyOrNull(store.getExtras().get("third_share_person_list"))) {
                        Bundle bundles = new Bundle();
                        bundles.putString("url", store.getExtras().get("third_share_person_list"));
                        bundles.putString("title", getString(R.string.third_party_info_share_list));
                        SingleFragmentActivity.start(attachedActivity, "/pxx/h5page", bundles);
                    }
                }
            }
        });
        // Observes the host activity's lifecycle, not the fragment's. The complaint dialog is
        // therefore dismissed and released when the activity is destroyed.
        getActivity().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
                if (complainDialog != null) {
                    if (complainDialog.isShowing()) {
                        complainDialog.dismiss();
                    }
                    complainDialog = null;
                }
            }
        });
        // Three rows are built; the trailing flag is true for eye care and BI_FENG and false for
        // the noise-reduction row.
        List<SettingItem> upData = new ArrayList<>();
        upData.add(new SettingItem(ItemType.EYE_CARE, 0, R.string.str_protect_eye_mode, true));
        upData.add(new SettingItem(ItemType.BI_FENG, 0, R.string.show_bifeng, true));
        upData.add(new SettingItem(ItemType.NOISE_REDUCTION_MODE, 0, R.string.noise_reduction_mode, false));
        addItems(upContainer, upData);

    }



    /**
     * The three known types share the eye-care layout but get different holders, and any other
     * type gets the plain item layout with the base holder. Each holder is bound before its view
     * is added, so rows appear already filled.
     */
    private void addItems(ViewGroup parent, List<SettingItem> data) {
        View itemView;
        for (SettingItem item : data) {
            SettingItemViewHolder view;
            if (item.getType() == ItemType.EYE_CARE) {
                itemView = View.inflate(getContext(), R.layout.layout_mine_item_eye_care, null);
                view = new EyeProtectViewHolder(itemView);

            } else if (item.getType() == ItemType.BI_FENG) {
                itemView = View.inflate(getContext(), R.layout.layout_mine_item_eye_care, null);
                view = new BiFengViewHolder(itemView);

            } else if (item.getType() == ItemType.NOISE_REDUCTION_MODE) {
                itemView = View.inflate(getContext(), R.layout.layout_mine_item_eye_care, null);
                view = new NoiseReductionViewHolder(itemView);

            } else {
                itemView = View.inflate(getContext(), R.layout.layout_mine_item, null);
                view = new SettingItemViewHolder(itemView);
            }
            view.bindItem(item);
            // Row height is dp_64 on tablets and dp_55 elsewhere. getDimension returns pixels as a
            // float, and the int cast truncates them.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (AppConfig.getDeviceConfig().isTablet() ? getResources().getDimension(R.dimen.dp_64) : getResources().getDimension(R.dimen.dp_55)));
            parent.addView(itemView, params);
            itemHolders.add(view);
        }
    }

    private void showLogoutDialog() {
        // Cancel is hidden below, so confirm is the only button in the dialog.
        BaseDialog dialog = new BaseDialog(activity, R.style.CommonDialog);
        dialog.setMessage(getString(R.string.str_logout_sure));
        dialog.setCancelVisible(false);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out with "0" and a fixed reason text, then closes the dialog and finishes
                // the host activity.
                AppConfig.getAccountService().logout("0", "手动点击退出登录");
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.show();
    }


}
