/*
 * Opens a routed web page that builds on the shared H5 page and, after the base class binds its
 * views, gives the page container a bottom margin for the navigation bar.
 */
package com.jalnelia.aclass.fragment;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.common.compat.DeviceBrandChecker;
import com.velnovio.base.utils.NavBarUtils;
import com.velnovio.proxy.AppConfig;

@Route(path = "/pxx/h5page")
public class H5PageFragment extends com.base.common.web.ui.H5PageFragment {

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        if (AppConfig.getToggleState().isEnabled()) {
            DeviceBrandChecker.INSTANCE.isInteractiveBoard();
        }
        NavBarUtils.INSTANCE.applyNavBarBottomMargin(getPageContainer(), getActivity());
    }
}
