/*
 * Drives the app's friend, chat, profile and shake screens under Robolectric as seed accounts of
 * the Store, checking both what the screens show and what the Store records afterwards. Helpers
 * sign in by writing the preferences a login leaves, log the chat client in, and act as a user
 * would: clicking rows by their text, swiping list rows, reaching a screen's open PopupWindow by
 * reflection and feeding accelerometer readings. Waiting goes through the base class's waitFor or
 * the local later, which move the main looper's clock on in steps and poll a condition, so answers
 * and timers land before the assertions. Several tests switch accounts within one test, calling
 * chatAs again in the same process so the next account reads its own side of a conversation.
 */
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
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.hx.ListenerUtils;
import com.android.superdrive.hx.MyMessageService;
import com.android.superdrive.ui.carsquare.AddCarYouActivity;
import com.android.superdrive.ui.carsquare.AddSearchActivity;
import com.android.superdrive.ui.carsquare.CarYouInfoActivity;
import com.android.superdrive.ui.carsquare.MyCarFriendActivity;
import com.android.superdrive.ui.carsquare.NearByCaryouActivity;
import com.android.superdrive.ui.carsquare.NewCarOwnerInfoActivity;
import com.android.superdrive.ui.carsquare.QQFriendActivity;
import com.android.superdrive.ui.carsquare.SayHiActivity;
import com.android.superdrive.ui.carsquare.ShakeActivityNew;
import com.android.superdrive.ui.carsquare.ShakeHadYouActivity;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.carsquare.NewChatActivity;
import com.android.superdrive.ui.login.CropPhotoActivity;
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
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Store;

/** Friends, chat, profiles and shake, against the server stand-in. */
public class FriendJobsTest extends AppTest {

    /** What NewLoginActivity.saveUserInfo leaves for an account of the stand-in's seed. */
    static Store.User signIn(String id) {
        // Starts from the base signIn, which writes the login state, account, name, id, key and
        // key_auth; the keys added here are the avatar and the chat credentials that chatAs reads
        // back.
        Store.User u = AppTest.signIn(id);
        SharedPreferencesUtils.saveSharedPreferences("HeadData", u.HeadData);
        // The chat account comes from the user's hx() method, while the password is a plain field
        // of the seed user.
        SharedPreferencesUtils.saveSharedPreferences("hx_account", u.hx());
        SharedPreferencesUtils.saveSharedPreferences("hx_password", u.hx_password);
        return u;
    }

    /**
     * Taps a button of the most recent dialog; button is one of the DialogInterface.BUTTON_*
     * constants. The cast throws if the latest dialog is not an AlertDialog, and tap then asserts
     * the button is shown with its whole height on the screen.
     */
    static void confirm(int button) {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /**
     * Account 10005 views 10003, who is already a friend; the three taps on the focus button below
     * depend on one another, so their order cannot change.
     */
    @Test
    public void friendProfileAddAndDelete() {
        signIn("10005");
        CarYouInfoActivity a = start(CarYouInfoActivity.class, "friendId", "10003");
        assertTrue(shows(a, "老陈改装", "已关注", "专注轮毂十年"));
        tap(a.findViewById(R.id.my_carsquare));
        // rows builds every adapter row rather than only the laid-out ones, so posts below the
        // screen's fold still count; later polls until the tab's load has answered.
        assertTrue(later(() -> rows(field(a, "squareList")).contains("新到一批锻造轮毂，欢迎来店看看")));
        assertTrue(rows(field(a, "squareList")).contains("记一下改装花费"));
        tap(a.findViewById(R.id.gar_pic));
        assertTrue(later(() -> rows(field(a, "photoList")).contains("2017")));
        tap(a.findViewById(R.id.own_info));
        tap(a.findViewById(R.id.my_carsquare));   // back on the info page, the shared header still holds the tabs
        // With a friendship in place, the focus button asks to delete it; in this dialog the
        // negative button confirms, and the Store then has no friendship.
        tap(a.findViewById(R.id.tv_focus));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(toast("好友删除成功"));
        assertFalse(Store.isFriend("10005", "10003"));
        // Now without a friendship the same button sends a request, and a third tap finds that
        // request still pending and gets a different toast.
        tap(a.findViewById(R.id.tv_focus));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(toast("申请已发送"));
        tap(a.findViewById(R.id.tv_focus));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(toast("申请已经发送!请等待对方的回复"));
    }

    /** Signs the chat client in as a seed user, as GarSysFragment.loginHX does with the stored chat account. */
    static void chatAs(String id) {
        // signIn runs first so the login reads the chat account and password it has just stored;
        // the callback ignores every outcome, so callers wait on the login's effects instead.
        signIn(id);
        EMClient.getInstance().login(SharedPreferencesUtils.getSharedPreferences("hx_account"),
                SharedPreferencesUtils.getSharedPreferences("hx_password"), new EMCallBack() {
                    public void onSuccess() { }
                    public void onError(int code, String error) { }
                    public void onProgress(int progress, String status) { }
                });
    }

    /** The user sends text from his chat screen with the other, then leaves it. */
    static void say(String from, String to, String text) {
        chatAs(from);
        // The chat partner is named in the chat-account form, "user_" plus the seed id, the same
        // extra the profile's talk button sends (checked in chatWithCarFriend).
        ActivityController<NewChatActivity> c = Robolectric.buildActivity(NewChatActivity.class,
                new Intent().putExtra("userId", "user_" + to)).setup();
        EditText input = c.get().findViewById(R.id.input_et);
        input.setText(text);
        // Sending goes through the input's editor action, as the keyboard's send key does, rather
        // than through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The controller takes the screen through pause, stop and destroy in that order before the
        // caller switches accounts.
        c.pause().stop().destroy();
    }

    @Test
    public void chatWithCarFriend() {
        chatAs("10001");
        CarYouInfoActivity a = start(CarYouInfoActivity.class, "friendId", "10002");
        // The wait covers both the profile's loaded name and the talk button being shown, since
        // tap asserts isShown and would fail on a button not yet visible.
        assertTrue(waitFor(() -> texts(a.getWindow().getDecorView()).contains("阿丽") && a.findViewById(R.id.btn_nowtalk).isShown()));
        tap(a.findViewById(R.id.btn_nowtalk));
        Intent chat = next();
        assertEquals("user_10002", chat.getStringExtra("userId"));
        ActivityController<NewChatActivity> cc = Robolectric.buildActivity(NewChatActivity.class, chat).setup();
        NewChatActivity c = cc.get();
        EditText input = c.findViewById(R.id.input_et);
        // A blank text is sent first; the receiver's unread count of 2 below shows it produced no
        // message.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("周末去兜风吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("老地方见");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> texts(c.getWindow().getDecorView()).contains("老地方见")));
        cc.pause();
        // The client is logged in again, now as the receiver, in the same process, so the
        // conversation read next is the receiver's side.
        chatAs("10002");
        EMConversation got = EMClient.getInstance().chatManager().getConversation("user_10001");
        // Two and not three: the blank input was not sent; index 0 holding the first real text
        // shows the order was kept.
        assertEquals(2, got.getUnreadMsgCount());
        assertEquals("周末去兜风吗", ((EMTextMessageBody) got.getAllMessages().get(0).getBody()).getMessage());
    }

    @Test
    public void recentConversations() {
        // Two different accounts each leave a message for 10003 before 10003 signs in, so the hub
        // should list two conversations.
        say("10001", "10003", "轮毂到货了吗");
        say("10004", "10003", "约个时间改装");
        signIn("10003");
        CarsIMActivity hub = Robolectric.buildActivity(CarsIMActivity.class).setup().get();
        // The hub and the message service are set up before the chat login; the test then waits
        // for a notification and for the message dot to become visible.
        Robolectric.buildService(MyMessageService.class).create();
        chatAs("10003");
        NotificationManager nm = (NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        assertTrue(waitFor(() -> hub.findViewById(R.id.dot_message).getVisibility() == View.VISIBLE));
        tap(hub.findViewById(R.id.rb_message));
        assertTrue(waitFor(() -> texts(hub.getWindow().getDecorView()).contains("约个时间改装")));
        String shown = texts(hub.getWindow().getDecorView());
        assertTrue(shown, shown.contains("车主小王") && shown.contains("轮毂到货了吗") && shown.contains("白小飞"));
        // clickText climbs to the conversation row inside its list, so this is an item click on
        // the conversation list.
        clickText(hub.getWindow().getDecorView(), "白小飞");
        NewChatActivity c = Robolectric.buildActivity(NewChatActivity.class, next()).setup().get();
        // The chat screen's visible texts begin with the partner's name, showing which
        // conversation was opened.
        assertTrue(texts(c.getWindow().getDecorView()), texts(c.getWindow().getDecorView()).startsWith("白小飞"));
        EditText input = c.findViewById(R.id.input_et);
        input.setText("明天上午来");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Logging in as the partner and reading the last message of its conversation with
        // user_10003 proves the reply reached that account.
        chatAs("10004");
        EMMessage got = EMClient.getInstance().chatManager().getConversation("user_10003").getLastMessage();
        assertEquals("明天上午来", ((EMTextMessageBody) got.getBody()).getMessage());
    }

    @Test
    public void notificationBadgeAndForcedLogout() {
        say("10005", "10004", "你好呀");
        signIn("10004");
        ActivityController<CarYouInfoActivity> home = Robolectric.buildActivity(CarYouInfoActivity.class,
                new Intent().putExtra("friendId", "10005")).setup();
        Robolectric.buildService(MyMessageService.class).create();
        chatAs("10004");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        // The notification text is the sender's name, a colon and a space, then the message.
        assertEquals("赵一鸣: 你好呀", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(HXUtils.hasUnreadConversion(0));
        // The user closes the app; the service still listens, and a tap on the next message opens the chat.
        home.pause().stop().destroy();
        say("10005", "10004", "还在吗");
        chatAs("10004");
        Notification[] n = new Notification[1];
        // n[0] is set on every notification checked; anyMatch stops at the first match, so when it
        // returns true n[0] is the matching notification.
        assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(x -> "赵一鸣: 还在吗".equals(String.valueOf((n[0] = x).extras.getCharSequence(Notification.EXTRA_TEXT))))));
        // The last of the content intent's saved intents is the one that opens the chat, addressed
        // with the sender's chat account.
        Intent[] stack = shadowOf(n[0].contentIntent).getSavedIntents();
        assertEquals("user_10005", stack[stack.length - 1].getStringExtra("userId"));
        // The connection listener is invoked directly; the assertions that follow expect a caution
        // dialog, login_state back to 0 and the chat client no longer logged in.
        ListenerUtils.getConnectionListener().onDisconnected(206);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CautionDialog));
        assertEquals(0, SharedPreferencesUtils.getSharedPreferencesInt("login_state"));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_relogin));
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Clicks the view that shows the text (or its nearest clickable parent). */
    static void clickText(View root, String text) {
        // Finds the first view under root whose text equals the given text exactly, so a longer
        // text that merely contains it does not match.
        View v = find(root, text);
        // The failure message lists every visible text under root, to show what the screen held
        // instead.
        assertTrue("no " + text + " in\n" + texts(root), v != null);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        // The climb stops at the first ancestor with a click listener, at a direct child of an
        // AdapterView, or at the top view, whose parent is not a View. A list row is then tapped
        // as an item at the position the list reports for it, so header rows are counted by the
        // list itself.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            tap(list, list.getPositionForView(v));
        } else {
            tap(v);
        }
    }

    /** Swipes left, as a user does, the list row whose menu holds the text, so the menu shows. */
    static void swipeTo(View root, String text) {
        // Takes the first view showing the text and climbs to the row that is a direct child of
        // the AdapterView; with no such text, find returns null and the climb throws.
        View row = find(root, text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        View list = (View) row.getParent();
        // The gesture starts 10 px inside the list's right edge, at the row's vertical middle;
        // row.getTop() is already relative to the list. For a list 1080 px wide it runs from x
        // 1070 to x 820.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, a short move of 60 px, a long move to 250 px left of the start, then up there; all
        // four events share one timestamp.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 60}, {MotionEvent.ACTION_MOVE, x - 250}, {MotionEvent.ACTION_UP, x - 250}})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        // 500 ms of the app's clock run so work posted by the gesture is done before the menu is
        // tapped.
        later(500);
    }

    /** The content of the screen's popup window that is showing, or null. */
    static View popup(Object screen) {
        // Only fields declared on the screen's own class are scanned, and only those of exactly
        // type PopupWindow; the first one showing wins, and getDeclaredFields gives no fixed
        // order.
        for (Field f : screen.getClass().getDeclaredFields())
            if (f.getType() == PopupWindow.class) {
                try {
                    f.setAccessible(true);
                    PopupWindow w = (PopupWindow) f.get(screen);
                    if (w != null && w.isShowing()) return w.getContentView();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        return null;
    }

    /** The texts of all rows of a list, as its adapter makes them (the screen is too short for all of them). */
    static String rows(Object list) {
        ListView l = (ListView) list;
        StringBuilder b = new StringBuilder();
        // getCount includes header and footer rows and the adapter is indexed the same way, so the
        // loop covers only the data rows; with one header, three items and no footer, i runs from
        // 1 to 3. Each row is built fresh, without a recycled view, and the texts are joined with
        // no separator between rows.
        for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) b.append(texts(l.getAdapter().getView(i, null, l)));
        return b.toString();
    }

    static boolean shows(Activity a, String... all) {
        // True once every string appears among the window's visible texts; false if later gives up
        // first.
        return later(() -> {
            String t = texts(a.getWindow().getDecorView());
            for (String s : all) if (!t.contains(s)) return false;
            return true;
        });
    }

    @Test
    public void friendListWithLocalSearch() {
        signIn("10001");
        MyCarFriendActivity a = start(MyCarFriendActivity.class);
        assertTrue(shows(a, "阿丽", "白小飞"));
        String t = texts(a.getWindow().getDecorView());
        // The first friend's name appears before the second's in the visible texts, so the list
        // keeps that order.
        assertTrue(t, t.indexOf("阿丽") < t.indexOf("白小飞"));
        EditText search = a.findViewById(R.id.et_search);
        // Typing in the search box filters the list on the spot; a name character, then a user id,
        // each leaves only the matching friend, and a single space brings both back.
        search.setText("白");
        assertTrue(waitFor(() -> !texts(a.getWindow().getDecorView()).contains("阿丽")));
        assertTrue(texts(a.getWindow().getDecorView()).contains("白小飞"));
        search.setText("10002");
        assertTrue(shows(a, "阿丽"));
        assertFalse(texts(a.getWindow().getDecorView()).contains("白小飞"));
        search.setText(" ");
        assertTrue(shows(a, "阿丽", "白小飞"));
        clickText(a.getWindow().getDecorView(), "阿丽");
        Intent i = next();
        assertEquals(CarYouInfoActivity.class.getName(), i.getComponent().getClassName());
        // A row tap opens the friend's profile with the friend's id as the friendId extra.
        assertEquals("10002", i.getStringExtra("friendId"));
    }

    @Test
    public void friendRequests() {
        signIn("10001");
        AddCarYouActivity a = start(AddCarYouActivity.class);
        assertTrue(shows(a, "老陈改装", "赵一鸣"));
        View row = find(a.getWindow().getDecorView(), "赵一鸣");
        while (row.findViewById(R.id.ll_select) == null) row = (View) row.getParent();
        tap(row.findViewById(R.id.ll_select));
        assertTrue(toast("申请已通过,你们已经是好友了"));
        assertTrue(Store.isFriend("10001", "10005"));
        assertTrue(waitFor(() -> !texts(a.getWindow().getDecorView()).contains("赵一鸣")));
        // Swipes the first row whose menu holds the delete text; the accepted request's row is
        // gone by now, so this removes the remaining friend.
        swipeTo(a.getWindow().getDecorView(), "删除");
        clickText(a.getWindow().getDecorView(), "删除");
        assertTrue(toast("已删除！"));
        assertFalse(Store.isFriend("10001", "10003"));
        assertTrue(waitFor(() -> !texts(a.getWindow().getDecorView()).contains("老陈改装")));
    }

    @Test
    public void searchUserAndAdd() {
        signIn("10002");
        AddSearchActivity a = start(AddSearchActivity.class);
        EditText search = a.findViewById(R.id.et_search);
        shadowOf(a).setCurrentFocus(search); // Robolectric's activity reports focus only when told
        search.setText("无此车友");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search that matches nobody shows the empty view.
        assertTrue(waitFor(() -> a.findViewById(R.id.empty_text).isShown()));
        // One character matches two seed users; the second one tapped is already a friend and gets
        // a different toast.
        search.setText("小");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(a, "车主小王", "白小飞"));
        clickText(a.getWindow().getDecorView(), "白小飞");
        assertTrue(waitFor(() -> popup(a) != null && texts(popup(a)).contains("一起自驾游")));
        tap(popup(a).findViewById(R.id.addfriend));
        assertTrue(toast("申请已发送"));
        clickText(a.getWindow().getDecorView(), "车主小王");
        assertTrue(waitFor(() -> popup(a) != null && texts(popup(a)).contains("爱车如命")));
        tap(popup(a).findViewById(R.id.addfriend));
        assertTrue(toast("已经是好友了！"));
    }

    @Test
    public void nearbyOwners() {
        // The location is fixed through system properties before the screen starts; they are never
        // cleared, so they stay set for later tests in the same JVM.
        System.setProperty("amap.latitude", "23.0215");
        System.setProperty("amap.longitude", "113.1214");
        System.setProperty("amap.city", "佛山市");
        signIn("10002");
        NearByCaryouActivity a = start(NearByCaryouActivity.class);
        assertTrue(shows(a, "老陈改装", "赵一鸣"));
        String t = texts(a.getWindow().getDecorView());
        // The nearer owner is listed first, and the rows carry a distance label.
        assertTrue(t, t.indexOf("赵一鸣") < t.indexOf("老陈改装") && t.contains("相距"));
        clickText(a.getWindow().getDecorView(), "老陈改装");
        assertTrue(waitFor(() -> popup(a) != null && texts(popup(a)).contains("专注轮毂十年")));
        tap(popup(a).findViewById(R.id.addfriend));
        assertTrue(toast("好友申请已发送，请等待回复"));
    }

    @Test
    public void qqFriends() {
        signIn("10001");
        QQFriendActivity a = start(QQFriendActivity.class);
        assertTrue(shows(a, "老陈改装", "赵一鸣"));
        clickText(a.getWindow().getDecorView(), "老陈改装");
        // The tapped row opens a popup with that user's details and an add button.
        assertTrue(waitFor(() -> popup(a) != null && texts(popup(a)).contains("专注轮毂十年")));
        tap(popup(a).findViewById(R.id.addfriend));
        assertTrue(toast("好友申请已发送，请等待回复"));
    }

    @Test
    public void shakeAndGreet() {
        signIn("10002");
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added before the screen starts, so the default accelerometer exists
        // when the screen looks it up.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeActivityNew a = start(ShakeActivityNew.class);
        shake(sm);
        assertTrue(later(() -> popup(a) != null && texts(popup(a)).contains("老陈改装")));
        tap(popup(a).findViewById(R.id.addfriend));
        assertTrue(toast("打招呼成功！"));
        // After greeting, the popup's add button stays open with new text, telling the user to
        // wait for a reply.
        assertEquals("请等待回复", ((TextView) popup(a).findViewById(R.id.addfriend)).getText().toString());
        ((PopupWindow) field(a, "editPop")).dismiss();
        shake(sm);
        // A second shake brings up a different user than the first.
        assertTrue(later(() -> popup(a) != null && texts(popup(a)).contains("白小飞")));
    }

    static void shake(SensorManager sm) {
        // Three readings of 0, 40 and 0 on all three axes. Before each is sent, 150 ms of the
        // app's clock and 150 ms of real time pass, so the readings are spaced apart on either
        // clock.
        for (float v : new float[] {0, 40, 0}) {
            SensorEvent e = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {v, v, v}).build();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            try { Thread.sleep(150); } catch (InterruptedException x) { throw new AssertionError(x); }
            shadowOf(sm).sendSensorEventToListeners(e);
        }
    }

    /** As waitFor, letting the screen's timers run too. */
    static boolean later(BooleanSupplier c) {
        // Each of up to 200 rounds first calls waitFor(() -> true), which moves the clock on one
        // step and returns true at once, then tests the condition. On failure it adds 100 ms of
        // app time and sleeps 20 ms, so a full run moves the app's clock on by roughly 200 × 110
        // ms, about 22 s.
        for (int i = 0; i < 200; i++) {
            if (waitFor(() -> true) && c.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException x) { return false; }
        }
        return false;
    }

    @Test
    public void peopleIShookAndGreetings() {
        signIn("10005");
        ShakeHadYouActivity a = start(ShakeHadYouActivity.class);
        assertTrue(shows(a, "阿丽", "已打招呼", "老陈改装", "打招呼"));
        // The exact-text match skips rows showing the already-greeted status, so only an ungreeted
        // row's button is clicked.
        clickText(a.getWindow().getDecorView(), "打招呼");
        assertTrue(toast("打招呼成功！"));
        swipeTo(a.getWindow().getDecorView(), "删除");
        clickText(a.getWindow().getDecorView(), "删除");
        assertTrue(toast("删除成功！"));
        // The same test switches to an account that has received greetings, to accept one.
        signIn("10002");
        SayHiActivity b = start(SayHiActivity.class);
        assertTrue(shows(b, "赵一鸣", "白小飞", "接受"));
        clickText(b.getWindow().getDecorView(), "接受");
        assertTrue(toast("接受成功！"));
        assertTrue(shows(b, "已接受"));
        // Either of two senders may be the one accepted, depending on which row's accept button is
        // found first.
        assertTrue(Store.isFriend("10002", "10005") || Store.isFriend("10002", "10004"));
    }

    @Test
    public void myProfileAvatarAndBackground() throws Exception {
        signIn("10002");
        NewCarOwnerInfoActivity a = start(NewCarOwnerInfoActivity.class);
        // Waits until the owner number label has been filled from the profile load.
        assertTrue(waitFor(() -> ((TextView) field(a, "owner_number")).getText().toString().equals("车友号：10002")));
        assertEquals("周末去兜风", ((TextView) field(a, "tv_qm_top")).getText().toString());
        // the tabs the screen wires sit in the header its lists share (the layout repeats their ids)
        tap(a.findViewById(R.id.listview_owner_info).findViewById(R.id.my_carsquare));
        assertTrue(later(() -> rows(field(a, "squareList")).contains("周末去海边兜风，只给车友看")));
        assertTrue(rows(field(a, "squareList")).contains("新车贴膜完成"));
        tap(a.findViewById(R.id.lv_mesquare_listview).findViewById(R.id.gar_pic));
        // split gives at least three pieces only when the year occurs at least twice, so at least
        // two photo rows carry it.
        assertTrue(later(() -> rows(field(a, "photoList")).split("2017").length > 2));
        tap(a.findViewById(R.id.lv_photo_listview).findViewById(R.id.own_info));
        tap(a.findViewById(R.id.listview_owner_info).findViewById(R.id.gar_pic));
        tap(a.findViewById(R.id.owner_logo));
        // The avatar crop result carries a Bitmap under the "bitmap" key; the background crop
        // below passes a file path under the same key.
        crop(a, new Intent().putExtra("bitmap", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        assertTrue(toast("更换头像成功！"));
        // After the upload, the stored avatar in the preferences equals the Store's, and it points
        // into the upload path.
        assertEquals(Store.byId("10002").HeadData, SharedPreferencesUtils.getSharedPreferences("HeadData"));
        assertTrue(Store.byId("10002").HeadData.contains("/upload/"));
        // A real PNG is written so that the path handed to the screen names a file that decodes.
        File bg = File.createTempFile("owner_bg", ".png");
        try (FileOutputStream out = new FileOutputStream(bg)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String head = Store.byId("10002").HeadData;
        tap(a.findViewById(R.id.owner_bg));
        // Cancel closes the photo popup without choosing a source, and the screen starts nothing.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel));
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        tap(a.findViewById(R.id.owner_bg));
        crop(a, new Intent().putExtra("bitmap", bg.getPath()));
        assertTrue(toast("更换背景成功！"));
        assertTrue(Store.byId("10002").BackgroundPic.contains("/upload/"));
        assertEquals(head, Store.byId("10002").HeadData);   // the avatar is not sent again
    }

    /** Takes a photo from the screen's photo popup and returns what the crop screen gives back. */
    static void crop(Activity a, Intent cropped) {
        // The two results must arrive in this order: the crop screen is started only after the
        // camera's result comes back.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo));
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's result is an empty intent with RESULT_OK; the crop screen's result then
        // carries the given cropped intent.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = next();
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
    }
}
