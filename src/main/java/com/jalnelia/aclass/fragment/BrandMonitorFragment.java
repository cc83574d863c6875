/*
 * Shows one brand's monitoring page. bindViews wires the back button and, when the arguments carry
 * a non-empty "brand" string, passes it to showBrandLogo, which maps the key to a title and an
 * image. The key normally comes from ParentMonitorFragment.onClick, which routes here with one of
 * four lowercase keys. A separate "TOUPIN" key selects its own title and icon.
 */
package com.jalnelia.aclass.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.genyuan.meeting.R;

@Route(path = "/pxx/BRAND_MONITOR")
public class BrandMonitorFragment extends ClassBaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brand_monitor;
    }


    @Override
    protected void bindViews(View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.common_title);
        ImageView logo = rootView.findViewById(R.id.iv_image);
        rootView.findViewById(R.id.common_back).setOnClickListener(view -> onBackClicked(view));
        // With no arguments, or with an empty brand, the title and image stay as the layout
        // inflated them.
        if (getArguments() != null) {
            String brand = getArguments().getString("brand");
            if (!TextUtils.isEmpty(brand)) {
                showBrandLogo(tvTitle, logo, brand);
            }
        }

    }

    /**
     * name stays "" and imgRes stays null for any key outside the four cases. An unknown key
     * therefore still formats the monitor title, with an empty name, and leaves the image
     * untouched. The isEmpty check in bindViews keeps a null key away from the switch, which would
     * throw on it.
     */
    private void showBrandLogo(TextView tvTitle, ImageView logo, String brand) {
        String name = "";
        Integer imgRes = null;
        switch (brand) {
            case "huawei":
                name = getString(R.string.str_brand_huawei);
                imgRes = R.drawable.img_monitor_huawei;
                break;
            case "oppo":
                name = getString(R.string.str_brand_oppo);
                imgRes = R.drawable.img_monitor_oppo;
                break;
            case "vivo":
                name = getString(R.string.str_brand_vivo);
                imgRes = R.drawable.img_monitor_vivo;
                break;
            case "xiaomi":
                name = getString(R.string.str_brand_xiaomi);
                imgRes = R.drawable.img_monitor_xiaomi;
                break;
        }
        // "TOUPIN" matches no case in the switch and is handled here, so it never gets the
        // formatted monitor title.
        if (brand.equals("TOUPIN")) {
            tvTitle.setText(R.string.str_touping);
            logo.setImageResource(R.drawable.icn_touping);
        } else {
            tvTitle.setText(String.format(getString(R.string.str_monitor_device), name));
            if (imgRes != null) {
                logo.setImageResource(imgRes);
            }
        }
    }

    /**
     * Back finishes the whole host activity instead of popping only this fragment.
     */
    private void onBackClicked(View view) {
        attachedActivity.finish();
    }
}
