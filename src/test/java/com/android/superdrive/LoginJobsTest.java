package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.login.NewLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** L1-L3: signing in from the home screen's "log in now". */
public class LoginJobsTest extends AppTest {

    @After
    public void noPlatformUser() {
        System.clearProperty("sharesdk.user");
        System.clearProperty("sharesdk.nick");
    }

    /** The launcher for a guest, then its "log in now": the sign-in screen it opens. */
    static GarSysHomeActivity home;

    static NewLoginActivity openLogin() {
        home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        assertTrue(waitFor(() -> home.findViewById(R.id.tv_login_now).isShown()));
        home.findViewById(R.id.tv_login_now).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(NewLoginActivity.class, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean toast(int res) {
        return waitFor(() -> RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void l1SignInWithAccountAndPassword() {
        NewLoginActivity login = openLogin();
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toast(R.string.null_account));
        type(login, R.id.et_account, "13800000001");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toast(R.string.null_userpw));
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toast(R.string.password_error));
        type(login, R.id.et_account, "13899999999");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toast(R.string.account_noexist));
        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toast(R.string.login_success));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10002", SharedPreferencesUtils.getSharedPreferences("only_id"));
        assertEquals("阿丽", SharedPreferencesUtils.getSharedPreferences("name"));
        assertEquals("123456", SharedPreferencesUtils.getSharedPreferences("user_password"));
        assertTrue(SharedPreferencesUtils.isLogin());
        // the home under it takes the LoginEvent: "log in now" goes
        assertTrue(waitFor(() -> !home.findViewById(R.id.tv_login_now).isShown()));
    }

    @Test
    public void l2SignInWithSmsCode() {
        NewLoginActivity login = openLogin();
        login.findViewById(R.id.msg_login).performClick();
        assertTrue(login.findViewById(R.id.et_verify_code).isShown());
        assertTrue(!login.findViewById(R.id.et_password).isShown());
        type(login, R.id.et_account, "1380000");
        login.findViewById(R.id.btn_send_code).performClick();
        assertTrue(toast(R.string.userphone_unrex));
        type(login, R.id.et_account, "13800000001");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toast(R.string.null_verify));
        login.findViewById(R.id.btn_send_code).performClick();
        assertTrue(toast(R.string.sendPhoneCodeSuccess));
        String code = Store.lastCode("13800000001");
        type(login, R.id.et_verify_code, code.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toast(R.string.uncorrect_vd));
        type(login, R.id.et_verify_code, code);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", SharedPreferencesUtils.getSharedPreferences("only_id"));
        assertEquals(4, SharedPreferencesUtils.getSharedPreferencesInt("login_type"));
        assertTrue(SharedPreferencesUtils.isLogin());
    }

    @Test
    public void l3SignInThroughWechatQqWeibo() {
        NewLoginActivity login = openLogin();
        login.findViewById(R.id.tv_qq_login).performClick();   // no platform user: the user cancels
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(!login.isFinishing());
        int[] buttons = {R.id.tv_wechat_login, R.id.tv_qq_login, R.id.tv_weibo_login};
        String[] nicks = {"微信车友", "小Q", "微博达人"};
        for (int t = 1; t <= 3; t++) {
            SharedPreferencesUtils.saveSharedPreferences("login_state", 0);
            NewLoginActivity l = t == 1 ? login : openLogin();
            System.setProperty("sharesdk.user", "open-id-" + t);
            System.setProperty("sharesdk.nick", nicks[t - 1]);
            l.findViewById(buttons[t - 1]).performClick();
            assertTrue(waitFor(l::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
            assertEquals(nicks[t - 1], SharedPreferencesUtils.getSharedPreferences("name"));
            assertEquals(t, SharedPreferencesUtils.getSharedPreferencesInt("login_type"));
            assertEquals("open-id-" + t, SharedPreferencesUtils.getSharedPreferences("third_party"));
            assertTrue(SharedPreferencesUtils.isLogin());
        }
    }
}
