/*
 * Lists brands for parental monitoring. bindViews picks the brand string resources, two on tablets
 * and four elsewhere. addBrandItems inflates one row per brand, tags each row with its resource id
 * and puts dividers between rows. onClick maps the tag to a brand key and routes to
 * "/pxx/BRAND_MONITOR" with that key as the "brand" argument.
 */
package com.jalnelia.aclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.extensions.RouterExtensionsKt;
import com.genyuan.meeting.R;
import com.velnovio.proxy.AppConfig;
import com.app.aclass.adapter.holder.BaseViewHolder;

@Route(path = "/pxx/PARENT_MONITOR")
public class ParentMonitorFragment extends ClassBaseFragment implements View.OnClickListener {

    LinearLayout brandContainer;
    /**
     * String resource ids that are shown as names and also serve as the row tags onClick reads.
     */
    int[] brandIds;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_parent_monitor;
    }

    @Override
    protected void bindViews(View rootView) {
        if (AppConfig.getDeviceConfig().isTablet()) {
            brandIds = new int[]{R.string.str_brand_huawei, R.string.str_brand_xiaomi};
        } else {
            brandIds = new int[]{R.string.str_brand_huawei, R.string.str_brand_xiaomi, R.string.str_brand_vivo, R.string.str_brand_oppo};
        }
        TextView tvTitle = rootView.findViewById(R.id.common_title);
        tvTitle.setText(R.string.str_parents_monitor);
        rootView.findViewById(R.id.common_back).setOnClickListener(view -> onBackClicked(view));
        brandContainer = rootView.findViewById(R.id.brand_container);
        addBrandItems();
    }

    private void addBrandItems() {
        for (int i = 0; i < brandIds.length; i++) {
            String brandName = getString(brandIds[i]);
            BaseViewHolder holder = new BaseViewHolder(View.inflate(getContext(), R.layout.layout_monitor, null));
            brandContainer.addView(holder.getItemView());
            holder.setText(R.id.item_name, brandName);
            holder.getItemView().setTag(brandIds[i]);
            holder.getItemView().setOnClickListener(ParentMonitorFragment.this);
            // Dividers go only between rows, so n brands give n−1 dividers; four brands, for
            // example, give 3.
            if (i < brandIds.length - 1) {
                View itemView = View.inflate(getContext(), R.layout.item_div_line, null);
                brandContainer.addView(itemView);
            }
        }
    }

    private void onBackClicked(View view) {
        attachedActivity.finish();
    }

    @Override
    public void onClick(View v) {
        // Every row using this listener was tagged in addBrandItems with an int resource id, so
        // the unboxing cast holds.
        int resId = (int) v.getTag();
        Bundle bundle = new Bundle();
        // An id outside the four cases leaves the bundle without "brand", and BrandMonitorFragment
        // then keeps its layout's default title and image.
        switch (resId) {
            case R.string.str_brand_huawei:
                bundle.putString("brand", "huawei");
                break;
            case R.string.str_brand_oppo:
                bundle.putString("brand", "oppo");
                break;
            case R.string.str_brand_vivo:
                bundle.putString("brand", "vivo");
                break;
            case R.string.str_brand_xiaomi:
                bundle.putString("brand", "xiaomi");
                break;
        }
        RouterExtensionsKt.navigateWithArguments(ARouter.getInstance(), attachedActivity, "/pxx/BRAND_MONITOR", bundle);
    }
}
