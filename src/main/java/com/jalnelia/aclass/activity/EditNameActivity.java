/*
 * Lets the user change their nickname. initViews fills the field with the current display name and
 * enables the save button only for non-empty text different from that name. Saving calls the view
 * model's updateUserName with a builder that registers the success handler; on success the
 * nickname is stored in memory and persisted as JSON, and the screen returns RESULT_OK and
 * finishes. The keyboard opens 400 ms after each resume.
 */
package com.jalnelia.aclass.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.utils.JsonParser;
import com.genyuan.meeting.R;
import com.velnovio.base.android.SimpleTextWatcher;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.login.database.UserValueDao;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.statusbar.StatusBarUtils;
import com.valnevik.utils.AppConfig2;
import com.valnevik.utils.ToastUtils;
import com.jalnelia.aclass.view_model.MineViewModel;

import kotlin.Unit;

@Route(path = "/pxx/activity/EditNameActivity")
public class EditNameActivity extends AppBaseVMActivity<MineViewModel, ViewDataBinding> implements View.OnClickListener{
    /**
     * Assigned in initViews; onClick and onResume use it, so initViews must run first.
     */
    private EditText nameEditText;

    /**
     * Runs on success. It updates the shared user info, saves its JSON under a server-type key
     * that falls back to 2 when the converted code is zero or negative, then sets RESULT_OK,
     * finishes and toasts. It returns null for Kotlin's Unit.
     */
    private Unit saveNameAndFinish(String nickName, Object result) {
        AppConfig.getService(UserInfoProvider.class).getUserInfo().setNickName(nickName);
        UserValueDao dao = new UserValueDao(EditNameActivity.this);
        UserInfo userInfo = AppConfig.getService(UserInfoProvider.class).getUserInfo();
        int serverType = AppConfig2.convertServerCode(AppConfig2.peekInstance().getServerId());
        dao.updateValue(serverType > 0 ? serverType : 2, JsonParser.toJson(userInfo));
        setResult(RESULT_OK);
        finish();
        ToastUtils.showToastResource(EditNameActivity.this, R.string.finish_edit_name, Toast.LENGTH_SHORT);
        return null;
    }

    /**
     * Does nothing when there is no view model. Protected so a subclass can send the request to
     * its own success handler.
     */
    protected void submitName(final String nickName) {
        if (getViewModel() != null) {
            getViewModel().updateUserName(nickName, a -> submitNameRequest(nickName, a));
        }
    }

    @Override
    public void onClick(View v) {
        // The title's right button submits the current text; the clear icon empties the field, and
        // the watcher then disables saving.
        switch (v.getId()) {
            case R.id.common_title_right:
                submitName(nameEditText.getText().toString());
                return;
            case R.id.editname_clear:
                nameEditText.setText("");
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.transparentStatusBar(this);
        StatusBarUtils.setLightStatusBar(this, true);
        // The layout is set here directly because getLayoutId returns null.
        setContentView(R.layout.activity_editname);
        StatusBarUtils.addStatusBarPadding(findViewById(R.id.edit_parent));

        initViews();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 400 ms delay runs after every resume; showKeyboard checks isDestroyed because the
        // activity may close before it fires.
        nameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(nameEditText);
            }
        }, 400);
    }

    protected void initViews() {
        findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTV = findViewById(R.id.common_title);
        TextView rightBtn = findViewById(R.id.common_title_right);

        ImageView clearImageView = findViewById(R.id.editname_clear);
        nameEditText = findViewById(R.id.editname_edit);
        nameEditText.setText(AppConfig.getService(UserInfoProvider.class).getUserInfo().getDisplayName());
        nameEditText.setSelection(nameEditText.getText().length());
        titleTV.setText(R.string.str_set_name);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        // Sets the starting button state by emptiness only, so the unchanged current name starts
        // enabled. Example: with name "Ann", the button is enabled at first, stays enabled for
        // "Anna", and is disabled once the text is back to "Ann".
        if (TextUtils.isEmpty(nameEditText.getText())) {
            rightBtn.setEnabled(false);
            rightBtn.setTextColor(getResources().getColor(R.color.color_5203b5ad));
        } else {
            rightBtn.setEnabled(true);
            rightBtn.setTextColor(getResources().getColor(R.color.color_03b5ad));
        }
        nameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && !s.toString().equals(AppConfig.getService(UserInfoProvider.class).getUserInfo().getDisplayName())) {
                    rightBtn.setEnabled(true);
                    rightBtn.setTextColor(getResources().getColor(R.color.theme_blue));
                } else {
                    rightBtn.setEnabled(false);
                    rightBtn.setTextColor(getResources().getColor(R.color.color_5203b5ad));
                }

                // INVISIBLE hides the clear icon while still keeping its space in the layout.
                if (s.length() > 0) {
                    clearImageView.setVisibility(View.VISIBLE);
                } else {
                    clearImageView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void showKeyboard(EditText editText) {
        if (isDestroyed()) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Only a success handler is registered on the builder; it passes the entered nickname through
     * to saveNameAndFinish.
     */
    private Unit submitNameRequest(final String nickName, ResultBuilder resultBuilder) {
        resultBuilder.setOnSuccess(a -> saveNameAndFinish(nickName,a));
        return null;
    }

    @Override
    public Integer getLayoutId() {
        return null;
    }

}
