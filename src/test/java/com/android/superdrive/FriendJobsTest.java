package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.carsquare.CarYouInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** S10-S23: friends, chat, profiles and shake, against the server stand-in. */
public class FriendJobsTest extends AppTest {

    /** What NewLoginActivity.saveUserInfo leaves for an account of the stand-in's seed. */
    static void signIn(String id) {
        Store.User u = Store.byId(id);
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        SharedPreferencesUtils.saveSharedPreferences("HeadData", u.HeadData);
        SharedPreferencesUtils.saveSharedPreferences("key_auth", Store.keyAuth(u));
        SharedPreferencesUtils.saveSharedPreferences("hx_account", u.hx());
        SharedPreferencesUtils.saveSharedPreferences("hx_password", u.hx_password);
    }

    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static boolean toast(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void s10FriendProfileAddAndDelete() {
        signIn("10001");
        CarYouInfoActivity a = start(CarYouInfoActivity.class, "friendId", "10004");
        assertTrue(waitFor(() -> texts(a.getWindow().getDecorView()).contains("白小飞")));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已关注") && shown.contains("一起自驾游"));
        a.findViewById(R.id.tv_focus).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(toast("好友删除成功"));
        assertFalse(Store.isFriend("10001", "10004"));
        a.findViewById(R.id.tv_focus).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(toast("申请已发送"));
        a.findViewById(R.id.tv_focus).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(toast("申请已经发送!请等待对方的回复"));
    }
}
