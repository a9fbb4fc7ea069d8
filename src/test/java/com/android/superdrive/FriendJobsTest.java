package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.hx.ListenerUtils;
import com.android.superdrive.hx.MyMessageService;
import com.android.superdrive.ui.carsquare.CarYouInfoActivity;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.carsquare.NewChatActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.widget.CautionDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    /** Signs the chat client in as a seed user, as GarSysFragment.loginHX does with the stored chat account. */
    static void chatAs(String id) {
        signIn(id);
        EMClient.getInstance().login(SharedPreferencesUtils.getSharedPreferences("hx_account"),
                SharedPreferencesUtils.getSharedPreferences("hx_password"), new EMCallBack() {
                    public void onSuccess() { }
                    public void onError(int code, String error) { }
                    public void onProgress(int progress, String status) { }
                });
    }

    /** What MyEaseChatFragment sends for the signed-in user. */
    static void say(String from, String to, String text) {
        chatAs(from);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, "user_" + to));
    }

    @Test
    public void s11ChatWithCarFriend() {
        chatAs("10001");
        CarYouInfoActivity a = start(CarYouInfoActivity.class, "friendId", "10002");
        assertTrue(waitFor(() -> texts(a.getWindow().getDecorView()).contains("阿丽") && a.findViewById(R.id.btn_nowtalk).isShown()));
        a.findViewById(R.id.btn_nowtalk).performClick();
        Intent chat = next();
        assertEquals("user_10002", chat.getStringExtra("userId"));
        ActivityController<NewChatActivity> cc = Robolectric.buildActivity(NewChatActivity.class, chat).setup();
        NewChatActivity c = cc.get();
        EditText input = c.findViewById(R.id.input_et);
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("周末去兜风吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("老地方见");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> texts(c.getWindow().getDecorView()).contains("老地方见")));
        cc.pause();
        chatAs("10002");
        EMConversation got = EMClient.getInstance().chatManager().getConversation("user_10001");
        assertEquals(2, got.getUnreadMsgCount());
        assertEquals("周末去兜风吗", ((EMTextMessageBody) got.getAllMessages().get(0).getBody()).getMessage());
    }

    @Test
    public void s12RecentConversations() {
        say("10001", "10003", "轮毂到货了吗");
        say("10004", "10003", "约个时间改装");
        chatAs("10003");
        CarsIMActivity hub = Robolectric.buildActivity(CarsIMActivity.class).setup().get();
        assertTrue(waitFor(() -> hub.findViewById(R.id.dot_message).getVisibility() == View.VISIBLE));
        hub.findViewById(R.id.rb_message).performClick();
        assertTrue(waitFor(() -> texts(hub.getWindow().getDecorView()).contains("约个时间改装")));
        String shown = texts(hub.getWindow().getDecorView());
        assertTrue(shown, shown.contains("user_10001") && shown.contains("轮毂到货了吗") && shown.contains("user_10004"));
    }

    @Test
    public void s13NotificationBadgeAndForcedLogout() {
        say("10005", "10004", "你好呀");
        signIn("10004");
        Activity home = start(CarYouInfoActivity.class, "friendId", "10005");
        Robolectric.buildService(MyMessageService.class).create();
        chatAs("10004");
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        assertEquals("user_10005: 你好呀", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(HXUtils.hasUnreadConversion(0));
        ListenerUtils.getConnectionListener().onDisconnected(206);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CautionDialog));
        assertEquals(0, SharedPreferencesUtils.getSharedPreferencesInt("login_state"));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_relogin).performClick();
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    static Intent next() {
        Intent[] i = new Intent[1];
        assertTrue(waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return i[0];
    }
}
