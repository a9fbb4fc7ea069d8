package com.android.superdrive;

import static com.android.superdrive.LoginJobsTest.next;
import static com.android.superdrive.LoginJobsTest.openLogin;
import static com.android.superdrive.LoginJobsTest.toast;
import static com.android.superdrive.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.SuperDriveUserDto;
import com.android.superdrive.ui.garagesys.AccountManagerActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.login.BindMobileActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.login.ResetPwdActivity;
import com.ta.common.TAStringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** L6-L12: the account screens. Each test works on an account of its own, so the seed users stay as they are. */
public class AccountJobsTest extends AppTest {

    /** A new account on the stand-in. */
    static Store.User account(String phone, String third) {
        Store.User u = new Store.User();
        u.account = third.isEmpty() ? phone : "t" + third;
        u.phone = phone;
        u.password = "123456";
        u.third = third;
        u.name = "车主" + u.account.substring(u.account.length() - 4);
        u.agreement = "1";
        synchronized (Store.class) { return Store.add(u); }
    }

    /** What a sign-in leaves on the device (NewLoginActivity.saveUserInfo), for a password (0) or WeChat (1) sign-in. */
    static void signIn(Store.User u, int loginType) {
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("login_type", loginType);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        SharedPreferencesUtils.saveSharedPreferences("user_password", loginType == 0 ? u.password : "");
        SharedPreferencesUtils.saveSharedPreferences("third_party", u.third);
        SharedPreferencesUtils.saveSharedPreferences("third_party_nick", u.name);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        SharedPreferencesUtils.saveSharedPreferences("key_auth", TAStringUtils.hashKeyForDisk(u.key + u.only_id + u.account));
        SharedPreferencesUtils.saveSharedPreferences("agreement", u.agreement);
        SharedPreferencesUtils.saveSharedPreferences("hx_account", u.hx());
        SharedPreferencesUtils.saveSharedPreferences("hx_password", u.hx_password);
    }

    /** The home's "more" menu, then "settings": the account screen. */
    static AccountManagerActivity openAccount() {
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        home.findViewById(R.id.more_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.garsy_setting_layout).performClick();
        Intent i = next(home);
        return Robolectric.buildActivity(AccountManagerActivity.class, i).setup().get();
    }

    static boolean toastText(String text) {
        return waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void l6ResetForgottenPassword() throws Exception {
        Store.User u = account("13900000066", "");
        u.mail = "reset66@mail.example";
        String[] by = {u.phone, u.mail};
        for (int k = 0; k < 2; k++) {
            NewLoginActivity login = openLogin();
            login.findViewById(R.id.forgot_pwd).performClick();
            ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next(login)).setup().get();
            type(reset, R.id.et_account, "abc");
            reset.findViewById(R.id.btn_send_code).performClick();
            assertTrue(toast(R.string.no_correct_ac_or_mail));
            type(reset, R.id.et_account, by[k]);
            reset.findViewById(R.id.btn_send_code).performClick();
            assertTrue(toast(k == 0 ? R.string.sendPhoneCodeSuccess : R.string.sendMaidCodeSuccess));
            type(reset, R.id.et_vertify_code, Store.lastCode(by[k]));
            type(reset, R.id.et_newPw, "newpw" + k + "1");
            type(reset, R.id.et_sure_newPw, "newpw" + k + "2");
            reset.findViewById(R.id.btn_resetpwd).performClick();
            assertTrue(toast(R.string.twice_password_unconfig));
            type(reset, R.id.et_sure_newPw, "newpw" + k + "1");
            reset.findViewById(R.id.btn_resetpwd).performClick();
            assertTrue(toast(R.string.pw_reset_success));
            assertTrue(reset.isFinishing());
            assertEquals("newpw" + k + "1", u.password);
            SuperDriveUserDto row = DBHelper.getInstance().findAll(SuperDriveUserDto.class).get(0);
            assertEquals(by[k], row.getUser_account());
            assertEquals("newpw" + k + "1", row.getUser_password());
        }
    }

    @Test
    public void l7BindMobileNumber() {
        Store.User u = account("", "wx-bind-77");
        signIn(u, 1);
        AccountManagerActivity acc = openAccount();
        assertTrue(acc.findViewById(R.id.tv_bind_mobile).isShown());
        acc.findViewById(R.id.tv_bind_mobile).performClick();
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, next(acc)).setup().get();
        bind.findViewById(R.id.register_btn).performClick();
        assertTrue(toast(R.string.null_userphone));
        type(bind, R.id.et_phone, "13800000002");
        bind.findViewById(R.id.btn_send_code).performClick();
        assertTrue(toast(R.string.phone_been_used));
        type(bind, R.id.et_phone, "13900000077");
        bind.findViewById(R.id.btn_send_code).performClick();
        assertTrue(toastText("验证码已发送至13900000077"));
        String code = Store.lastCode("13900000077");
        type(bind, R.id.et_vertify_code, code.equals("111111") ? "222222" : "111111");
        bind.findViewById(R.id.register_btn).performClick();
        assertTrue(toast(R.string.uncorrect_vd));
        type(bind, R.id.et_vertify_code, code);
        bind.findViewById(R.id.register_btn).performClick();
        assertTrue(toast(R.string.bind_success));
        assertTrue(bind.isFinishing());
        assertEquals("13900000077", SharedPreferencesUtils.getSharedPreferences("user_mobile"));
        assertEquals("13900000077", u.phone);
        // a password account has no bind row, but a change-password one
        signIn(account("13900000078", ""), 0);
        AccountManagerActivity acc2 = openAccount();
        assertTrue(!acc2.findViewById(R.id.tv_bind_mobile).isShown());
        assertTrue(acc2.findViewById(R.id.tv_changepwd).isShown());
    }
}
