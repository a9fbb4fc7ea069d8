/*
 * Lets the user change the password by checking three fields locally and sending the old and new
 * passwords through the use case. On a "1" reply it stores the new password in shared preferences
 * and in the first local user row, sets login_state to 0, opens the login screen and clears the
 * activity stack. Each field is paired with an icon through TextWatcherUtils.getImageTextWatcher,
 * and tapping the icon empties that field. Clicks from all five views go to OnClick, which
 * switches on view id.
 */
package com.android.superdrive.ui.garagesys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.ChangePwdUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.TextWatcherUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.SuperDriveUserDto;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * @ClassName: ChangePwdActivity
 * @Description: 修改密码界面
 */
public class ChangePwdActivity extends BaseCarsquareActivity implements UseCaseListener{
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.img_old)
    private ImageView oldClose;
    @ViewInject(R.id.img_new1)
    private ImageView new1Close;
    @ViewInject(R.id.img_new2)
    private ImageView new2Close;
    @ViewInject(R.id.ed_oldpwd)
    private EditText old;
    @ViewInject(R.id.ed_new_1)
    private EditText newPwd_1;
    @ViewInject(R.id.ed_new_2)
    private EditText newPwd_2;
    @ViewInject(R.id.btn_sure)
    private Button sure;
    private ChangePwdUseCase changeCase;
    /**
     * Set on the use case and checked in onSuccess to match replies to this request.
     */
    private final static int CHANGEPWD_ID=6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        ViewUtils.inject(this);
        init();
        // Runs before the listeners are attached, so changeCase already exists when the sure
        // button can first be tapped.
        initCase();
        setOnListener();
    }

    private void initCase() {
        if (changeCase == null) {
            changeCase = new ChangePwdUseCase();
            changeCase.setRequestId(CHANGEPWD_ID);
            changeCase.setUseCaseListener(this);

        }
    }

    private void init() {
    }


    private void setOnListener() {
        // Each view gets its own OnClick; the class holds no state, so one shared instance would
        // behave the same.
        back.setOnClickListener(new OnClick());
        sure.setOnClickListener(new OnClick());
        oldClose.setOnClickListener(new OnClick());
        new1Close.setOnClickListener(new OnClick());
        new2Close.setOnClickListener(new OnClick());
        old.addTextChangedListener(TextWatcherUtils.getImageTextWatcher(old, oldClose));
        newPwd_1.addTextChangedListener(TextWatcherUtils.getImageTextWatcher(newPwd_1, new1Close));
        newPwd_2.addTextChangedListener(TextWatcherUtils.getImageTextWatcher(newPwd_2, new2Close));

    }

    /**
     * Checks run in order and stop at the first failure with a single toast. For example, old "x",
     * new "abc12" and confirm "zzzzzz" reports the length rule, not the mismatch. All checks use
     * trimmed text, so "  abcdef " counts as 6 characters and passes. Returns true only when every
     * check passes.
     */
    private boolean IsValidation() {
        boolean isValid = false;
        if (TextUtils.isEmpty(old.getText().toString().trim())) {
            ToastUtils.showToast("请输入原密码");
        } else if (TextUtils.isEmpty(newPwd_1.getText().toString().trim())) {
            ToastUtils.showToast("请输入新密码");
        } else if (TextUtils.isEmpty(newPwd_2.getText().toString().trim())) {
            ToastUtils.showToast("请再次输入新密码");
        } else if (newPwd_1.getText().toString().trim().length() < 6) {
            ToastUtils.showToast("新密码长度最少为6位");
        } else if (newPwd_2.getText().toString().trim().length() < 6) {
            ToastUtils.showToast("新密码长度最少为6位");
        } else if (!newPwd_1.getText().toString().trim().equals(newPwd_2.getText().toString().trim())) {
            ToastUtils.showToast("两次输入的密码不一致！");
        }   else {
            isValid = true;
        }
        return isValid;
    }

    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    ActivityControllerUtils.getInstance().finish(ChangePwdActivity.this);
                    break;
                case R.id.img_old:
                    old.setText("");
                    break;
                case R.id.img_new1:
                    newPwd_1.setText("");
                    break;
                case R.id.img_new2:
                    newPwd_2.setText("");
                    break;
                case R.id.btn_sure:
                    if (IsValidation()) {

                        // The old password is sent as typed, untrimmed, while the new one is
                        // trimmed. dpPost sends the request, and the reply comes back through
                        // onSuccess or onError.
                        changeCase.setParams(old.getText().toString(),newPwd_1.getText().toString().trim());
                        changeCase.dpPost();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if(requestId==CHANGEPWD_ID) {
            LogUtils.ShowLogE("ChangePwdActivity", response);
            // The reply is compared as a raw string code, not parsed as JSON.
            if (response.equals("2")) {
                ToastUtils.showToast("账号不存在");
            } else if (response.equals("1")) {
                ToastUtils.showToast("修改成功！");
                // After validation, the trimmed newPwd_2 equals the trimmed newPwd_1, so either
                // field yields the value that was sent.
                SharedPreferencesUtils
                        .saveSharedPreferences("user_password", newPwd_2
                                .getText().toString().trim());
                SharedPreferencesUtils
                        .saveSharedPreferences("login_state", 0);
                List<SuperDriveUserDto> SuperDriveUserDtolists = null;
                try {
                    // Only the first stored user row is updated, and an empty table skips the
                    // update. A DbException is printed, and the flow still goes on to the login
                    // screen.
                    SuperDriveUserDtolists = DBHelper.getInstance().findAll(SuperDriveUserDto.class);
                    if (SuperDriveUserDtolists != null && SuperDriveUserDtolists.size() > 0) {
                        SuperDriveUserDto userDto = SuperDriveUserDtolists.get(0);
                        userDto.setUser_account(userDto.getUser_account());
                        userDto.setUser_password(newPwd_2
                                .getText().toString().trim());
                        DBHelper.getInstance().saveOrUpdate(userDto);
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The login activity is started before removeAllActivity clears the stack.
                ActivityControllerUtils.getInstance().start_Activity(this, NewLoginActivity.class);
                //结束所有的Activity
                ActivityControllerUtils.getInstance().removeAllActivity();
            } else if(response.equals("4")){
                ToastUtils.showToast("原密码错误！");
            }else {
                ToastUtils.showToast(R.string.system_busy);
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Every error type, including timeouts and lost connections, shows the same message.
        ToastUtils.showToast(R.string.server_net_error);
    }
}
