/*
 * Variant of the name editor used when a name must be set: the back button is hidden, and success
 * persists the nickname the same way but opens the main activity instead of returning a result.
 * Because private methods are not overridden in Java, submitName is overridden so the request
 * reaches this class's success path.
 */
package com.jalnelia.aclass.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.utils.JsonParser;
import com.genyuan.meeting.R;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.login.database.UserValueDao;
import com.velnovio.proxy.AppConfig;
import com.valnevik.utils.AppConfig2;

import kotlin.Unit;

@Route(path = "/pxx/activity/ForceEditNameActivity")
public class ForceEditNameActivity extends EditNameActivity{
    /**
     * Unlike the parent, it sets no result and shows no toast; it routes to the main activity and
     * then finishes.
     */
    private Unit saveNameAndFinish(String nickName, Object result) {
        AppConfig.getService(UserInfoProvider.class).getUserInfo().setNickName(nickName);
        UserValueDao dao = new UserValueDao(ForceEditNameActivity.this);
        UserInfo userInfo = AppConfig.getService(UserInfoProvider.class).getUserInfo();
        int serverType = AppConfig2.convertServerCode(AppConfig2.peekInstance().getServerId());
        dao.updateValue(serverType > 0 ? serverType : 2, JsonParser.toJson(userInfo));
        ARouter.getInstance().build("/pxx/activity/mainActivity").navigation();
        finish();
        return null;
    }
    @Override
    protected void submitName(final String nickName) {
        if (getViewModel() != null) {
            getViewModel().updateUserName(nickName, a -> submitNameRequest(nickName, a));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after the parent has wired the back button, so hiding it leaves the user only the
        // save button to leave.
        findViewById(R.id.common_back).setVisibility(View.GONE);
    }

    private Unit submitNameRequest(final String nickName, ResultBuilder resultBuilder) {
        resultBuilder.setOnSuccess(a -> saveNameAndFinish(nickName,a));
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
