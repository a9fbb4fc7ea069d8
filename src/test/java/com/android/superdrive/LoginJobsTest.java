/*
 * Drives the sign-in, registration and profile-completion screens through Robolectric by tapping
 * views and typing into fields. It then checks toasts, finished activities, result codes, shared
 * preferences and the records held by Store. Most tests begin with openLogin, which builds the
 * guest home screen, taps its "log in now", and builds the sign-in screen from the intent that tap
 * launched. The home is kept in a static field so a test can watch it react later. Screens opened
 * for a result are built by hand from the next intent, and their results are handed back with
 * receiveResult.
 */
package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.CarBrandYearDto;
import com.android.superdrive.dtos.SuperDriveUserDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.ui.customview.WheelView;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.login.CarAndGoodSelectActivity;
import com.android.superdrive.ui.login.DoorSelectFirstActivity;
import com.android.superdrive.ui.login.DoorSelectSecondActivity;
import com.android.superdrive.ui.login.DoorSelectThirdActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.login.RegisterActivity;
import com.android.superdrive.ui.login.SelectCarActivity;
import com.hyphenate.chat.EMClient;

import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Signing in, registering and completing the profile from the home screen's "log in now". */
public class LoginJobsTest extends AppTest {

    @After
    public void noPlatformUser() {
        // Runs after every test so that a later platform tap finds no platform user, which the
        // cancel step at the start of signInThroughWechatQqWeibo depends on.
        System.clearProperty("sharesdk.user");
        System.clearProperty("sharesdk.nick");
    }

    /** The launcher for a guest, then its "log in now": the sign-in screen it opens. */
    static GarSysHomeActivity home;

    /**
     * Overwrites the static home on every call. It waits until the link is shown before tapping
     * it, because a signed-in home hides it.
     */
    static NewLoginActivity openLogin() {
        home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        assertTrue(waitFor(() -> home.findViewById(R.id.tv_login_now).isShown()));
        tap(home.findViewById(R.id.tv_login_now));
        Intent i = next();
        // The sign-in screen is built from the launched intent itself, so any extras the home put
        // on it reach NewLoginActivity.
        assertEquals(NewLoginActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(NewLoginActivity.class, i).setup().get();
    }

    /** Taps a field and types into it. */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Focus is set on the shadow after the text, so code that asks the activity for its
        // current focus sees this field, as it would after a real tap.
        shadowOf(a).setCurrentFocus(a.findViewById(id));
    }

    @Test
    public void signInWithAccountAndPassword() {
        NewLoginActivity login = openLogin();
        type(login, R.id.et_account, "");   // it may hold the last account used on this device
        // The steps follow the order the screen validates in: empty account, empty password, wrong
        // password, unknown account, then success. For example, 13800000001 with 654321 gives
        // password_error, and 13899999999 gives account_noexist.
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.null_account));
        type(login, R.id.et_account, "13800000001");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.null_userpw));
        type(login, R.id.et_password, "654321");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.password_error));
        type(login, R.id.et_account, "13899999999");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.account_noexist));
        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_password, "123456");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.login_success));
        // A successful password sign-in finishes the screen at once with RESULT_OK and saves user
        // 10002's id, name and typed password.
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
    public void signInWithSmsCode() {
        NewLoginActivity login = openLogin();
        // Switching to code sign-in shows the code field and hides the password field.
        tap(login.findViewById(R.id.msg_login));
        assertTrue(login.findViewById(R.id.et_verify_code).isShown());
        assertTrue(!login.findViewById(R.id.et_password).isShown());
        // A seven-digit number fails the phone check before any code is requested.
        type(login, R.id.et_account, "1380000");
        tap(login.findViewById(R.id.btn_send_code));
        assertTrue(toast(R.string.userphone_unrex));
        type(login, R.id.et_account, "13800000001");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.null_verify));
        tap(login.findViewById(R.id.btn_send_code));
        assertTrue(toast(R.string.sendPhoneCodeSuccess));
        String code = Store.lastCode("13800000001");
        // Types a code that surely differs from the one sent: 222222 if the sent code is 111111,
        // otherwise 111111.
        type(login, R.id.et_verify_code, code.equals("111111") ? "222222" : "111111");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.uncorrect_vd));
        type(login, R.id.et_verify_code, code);
        tap(login.findViewById(R.id.login_btn));
        // The code sign-in is awaited rather than asserted at once.
        assertTrue(waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", SharedPreferencesUtils.getSharedPreferences("only_id"));
        // Code sign-in records login_type 4, while the platform passes below expect 1 to 3.
        assertEquals(4, SharedPreferencesUtils.getSharedPreferencesInt("login_type"));
        assertTrue(SharedPreferencesUtils.isLogin());
    }

    @Test
    public void signInThroughWechatQqWeibo() throws Exception {
        NewLoginActivity login = openLogin();
        tap(login.findViewById(R.id.tv_qq_login));   // no platform user: the user cancels
        // The platform tap first shows a progress dialog. Once it closes without a platform user,
        // the sign-in screen must still be open.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(waitFor(() -> !progress.isShowing()));
        assertTrue(!login.isFinishing());
        int[] buttons = {R.id.tv_wechat_login, R.id.tv_qq_login, R.id.tv_weibo_login};
        String[] nicks = {"微信车友", "小Q", "微博达人"};
        // t runs from 1 to 3 and picks buttons and nicks at t - 1. The same t is the expected
        // login_type and part of the open id. For t = 2, the second button is tapped as
        // "open-id-2" with nick 小Q, and login_type 2 is expected.
        for (int t = 1; t <= 3; t++) {
            // The first pass reuses the screen already open; later passes need a fresh home and
            // sign-in screen, because the last pass signed out.
            NewLoginActivity l = t == 1 ? login : openLogin();
            // Ends any chat session first, so the isLoggedInBefore wait below cannot pass on a
            // session left from before.
            HXUtils.quitEmClient();
            System.setProperty("sharesdk.user", "open-id-" + t);
            System.setProperty("sharesdk.nick", nicks[t - 1]);
            tap(l.findViewById(buttons[t - 1]));
            assertTrue(waitFor(l::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
            assertEquals(nicks[t - 1], SharedPreferencesUtils.getSharedPreferences("name"));
            assertEquals(t, SharedPreferencesUtils.getSharedPreferencesInt("login_type"));
            assertEquals("open-id-" + t, SharedPreferencesUtils.getSharedPreferences("third_party"));
            assertTrue(SharedPreferencesUtils.isLogin());
            // the home renews the session and signs in to chat; then this user signs out as the account screen does
            assertTrue(waitFor(() -> EMClient.getInstance().isLoggedInBefore()));
            dropEventBus();
            // Clears the login state so the next openLogin finds a guest home that shows "log in
            // now" again.
            SharedPreferencesUtils.cleanForLoginOut();
            HXUtils.quitEmClient();
        }
    }

    @Test
    public void registerByPhone() throws Exception {
        NewLoginActivity login = openLogin();
        tap(login.findViewById(R.id.register_user));
        Intent i = next();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
        // An empty phone is refused with null_userphone before anything else is checked.
        tap(reg.findViewById(R.id.register_btn));
        assertTrue(toast(R.string.null_userphone));
        type(reg, R.id.et_phone, "13800000002");
        // 13800000002 is an account that already exists. The refusal comes as literal toast text
        // and arrives later, hence the text comparison inside waitFor.
        tap(reg.findViewById(R.id.btn_send_code));
        assertTrue(waitFor(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast().toString())));
        type(reg, R.id.et_phone, "13900000044");
        type(reg, R.id.et_pw, "abc123");
        tap(reg.findViewById(R.id.btn_send_code));
        assertTrue(toast(R.string.sendPhoneCodeSuccess));
        String code = Store.lastCode("13900000044");
        // The same wrong-code choice as in code sign-in: whichever of 111111 and 222222 differs
        // from the real code.
        type(reg, R.id.et_vertify_code, code.equals("111111") ? "222222" : "111111");
        tap(reg.findViewById(R.id.register_btn));
        assertTrue(toast(R.string.uncorrect_vd));
        type(reg, R.id.et_vertify_code, code);
        tap(reg.findViewById(R.id.register_btn));
        assertTrue(toast(R.string.register_success));
        assertTrue(waitFor(reg::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // Registration writes the new user into Store with the typed password. Preferences then
        // hold that user's only_id, and the first row of the local user table is the new account.
        Store.User u = Store.byAccount("13900000044");
        assertEquals("abc123", u.password);
        assertEquals(u.only_id, SharedPreferencesUtils.getSharedPreferences("only_id"));
        assertTrue(SharedPreferencesUtils.isLogin());
        assertEquals("13900000044", DBHelper.getInstance().findAll(SuperDriveUserDto.class).get(0).getUser_account());
        // The registration result is passed to the sign-in screen with the same intent it started.
        // That screen then finishes with RESULT_OK as well.
        shadowOf(login).receiveResult(i, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** Registering while the network is down: the failed code request leaves the screen usable, and the code is sent once it is back. */
    @Test
    public void sendCodeAfterANetworkError() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_phone, "13900000066");
        type(reg, R.id.et_pw, "abc123");
        // The send-code tap fails inside offline and shows server_net_error.
        offline(() -> {
            tap(reg.findViewById(R.id.btn_send_code));
            assertTrue(toast(R.string.server_net_error));
        });
        // After the error, the latest dialog is closed and the send button is clickable again, so
        // the retry outside offline succeeds.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(reg.findViewById(R.id.btn_send_code).isClickable());
        tap(reg.findViewById(R.id.btn_send_code));
        assertTrue(toast(R.string.sendPhoneCodeSuccess));
    }

    /** A view in the showing dialogs, the latest first. */
    static <T extends View> T inDialog(int id) {
        // Walks the shown dialogs from the end, so the most recent one that is still showing and
        // holds the id wins. It returns null when none does, which lets callers poll it inside
        // waitFor.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--)
            if (shown.get(k).isShowing() && shown.get(k).findViewById(id) != null) return shown.get(k).findViewById(id);
        return null;
    }

    /** The position of the list row whose car item reads so, or -1. */
    static int row(ListView lv, Function<CarBrandYearDto, String> field, String want) {
        // Only CarBrandYearDto items are compared, and the first match is returned. Rows holding
        // other item types are skipped.
        for (int k = 0; k < lv.getCount(); k++)
            if (lv.getItemAtPosition(k) instanceof CarBrandYearDto
                    && want.equals(field.apply((CarBrandYearDto) lv.getItemAtPosition(k)))) return k;
        return -1;
    }

    /** Scrolls a wheel to an item and lets it go, as a finger does. */
    static void pick(WheelView w, int index) {
        later(100);   // laid out
        // The offset is the index times the height of the first item row. For example, index 3
        // with 40-pixel rows scrolls to y = 120.
        w.scrollTo(0, index * ((ViewGroup) w.getChildAt(0)).getChildAt(0).getHeight());
        // An ACTION_UP event lets the wheel settle on the item under it, as after a drag. The wait
        // that follows gives it time to settle.
        w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        later(200);
    }

    @Test
    public void completeProfileAfterRegistering() throws Exception {
        // the sign-in screen as the agreement refusal or a password change opens it (no needLogin)
        ActivityController<NewLoginActivity> lc = Robolectric.buildActivity(NewLoginActivity.class).setup();
        tap(lc.get().findViewById(R.id.register_user));
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next()).setup().get();
        type(reg, R.id.et_phone, "13900000055");
        type(reg, R.id.et_pw, "abc123");
        tap(reg.findViewById(R.id.btn_send_code));
        assertTrue(toast(R.string.sendPhoneCodeSuccess));
        type(reg, R.id.et_vertify_code, Store.lastCode("13900000055"));
        tap(reg.findViewById(R.id.register_btn));
        assertTrue(waitFor(reg::isFinishing));
        lc.pause().resume();   // back on the sign-in screen, which signs the new account in 300 ms later
        // After the delay, the sign-in screen opens CarAndGoodSelectActivity, the profile form.
        later(300);
        Intent i = next();
        assertEquals(CarAndGoodSelectActivity.class.getName(), i.getComponent().getClassName());
        CarAndGoodSelectActivity cg = Robolectric.buildActivity(CarAndGoodSelectActivity.class, i).setup().get();

        tap(cg.findViewById(R.id.select_car_layout));
        Intent ci = next();
        SelectCarActivity sc = Robolectric.buildActivity(SelectCarActivity.class, ci).setup().get();
        ListView brands = sc.findViewById(R.id.listView);
        // The brand list loads later, so the row is polled. The brand must be found at a position
        // above 0.
        assertTrue(waitFor(() -> row(brands, CarBrandYearDto::getBrand, "宝马") > 0));
        int b = row(brands, CarBrandYearDto::getBrand, "宝马");
        tap(brands, b);
        assertTrue(waitFor(() -> inDialog(R.id.lv_carmodel) != null && row(inDialog(R.id.lv_carmodel), CarBrandYearDto::getModel, "宝马X3") >= 0));
        ListView models = inDialog(R.id.lv_carmodel);
        tap(models, row(models, CarBrandYearDto::getModel, "宝马X3"));
        assertTrue(waitFor(() -> inDialog(R.id.lv_carconfig) != null && ((ListView) inDialog(R.id.lv_carconfig)).getCount() > 0));
        ListView configs = inDialog(R.id.lv_carconfig);
        // The first configuration is read before tapping it, because both the label check and the
        // saved car string are built from it.
        String config = ((CarBrandYearDto) configs.getItemAtPosition(0)).getConfigure();
        tap(configs, 0);
        // Choosing a configuration finishes the car screen, and its result goes back to the
        // profile form by hand.
        assertTrue(sc.isFinishing());
        shadowOf(cg).receiveResult(ci, shadowOf(sc).getResultCode(), shadowOf(sc).getResultIntent());
        // The label joins brand, model and configuration with no separator, while Store saves them
        // joined by commas.
        assertEquals("宝马宝马X3" + config, ((TextView) cg.findViewById(R.id.tv_carselect)).getText().toString());
        tap(cg.findViewById(R.id.select_goods_layout));
        // Confirming the goods dialog without picking anything yields its initial choice, 外观大包围.
        tap(inDialog(R.id.tv_sure));
        assertEquals("外观大包围", ((TextView) cg.findViewById(R.id.tv_goodsselect)).getText().toString());

        tap(cg.findViewById(R.id.next_btn));
        DoorSelectFirstActivity d1 = Robolectric.buildActivity(DoorSelectFirstActivity.class, next()).setup().get();
        tap(d1.findViewById(R.id.yes_btn));
        DoorSelectSecondActivity d2 = Robolectric.buildActivity(DoorSelectSecondActivity.class, next()).setup().get();
        tap(d2.findViewById(R.id.complete_btn));
        // Completing with no store chosen is refused with this literal toast.
        assertTrue(waitFor(() -> "请选择门店！".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        tap(d2.findViewById(R.id.select_door));
        Intent di = next();
        DoorSelectThirdActivity d3 = Robolectric.buildActivity(DoorSelectThirdActivity.class, di).setup().get();
        tap(d3.findViewById(R.id.select_door_layout));
        pick(inDialog(R.id.whv_wheel_province), 19);   // 广东省
        pick(inDialog(R.id.whv_wheel_area), 3);        // 广州市天河区
        tap(inDialog(R.id.tv_ok));
        // Picking province 19 and area 3 fills the address with the joined names.
        assertEquals("广东省广州市天河区", ((TextView) d3.findViewById(R.id.tv_addr)).getText().toString());
        // That area holds exactly one store, so confirming returns it.
        assertTrue(waitFor(() -> ((ListView) d3.findViewById(R.id.listview)).getCount() == 1));
        tap(d3.findViewById(R.id.sure));
        // The store screen's result is passed to the second door screen, which shows the store's
        // name.
        shadowOf(d2).receiveResult(di, shadowOf(d3).getResultCode(), shadowOf(d3).getResultIntent());
        assertEquals("天河名车改装中心", ((TextView) d2.findViewById(R.id.tv_doors)).getText().toString());
        tap(d2.findViewById(R.id.complete_btn));
        assertTrue(toast(R.string.save_succes));
        // Saving the profile opens the home screen.
        assertEquals(GarSysHomeActivity.class.getName(), next().getComponent().getClassName());
        Store.User u = Store.byAccount("13900000055");
        assertEquals("宝马,宝马X3," + config, u.car);
        assertEquals("外观,大包围", u.goods);
        // Store saves the chosen store's id, along with the car and goods split by commas.
        assertEquals("3", u.ModifiedId);
    }

    /** Completing the profile: a store chosen in one area, then another area with fewer stores: its first store is the one returned. */
    @Test
    public void storeAfterTheAreaChanges() {
        // Adds a fourth store in Nanhai, so that area lists two stores while Tianhe keeps one.
        Store.area("garage").getAsJsonArray("points").add(com.google.gson.JsonParser.parseString(
                "{\"ModifiedId\":\"4\",\"ModifiedName\":\"南海车艺工坊\",\"address\":\"佛山市南海区桂城街道9号\",\"phone\":\"0757-86000004\",\"province\":\"广东省,佛山市,南海区\"}"));
        DoorSelectThirdActivity d3 = start(DoorSelectThirdActivity.class);
        ListView stores = d3.findViewById(R.id.listview);
        tap(d3.findViewById(R.id.select_door_layout));
        pick(inDialog(R.id.whv_wheel_province), 19);   // 广东省
        pick(inDialog(R.id.whv_wheel_city), 3);        // 佛山市
        pick(inDialog(R.id.whv_wheel_area), 1);        // 南海区
        tap(inDialog(R.id.tv_ok));
        assertTrue(waitFor(() -> stores.getCount() == 2));
        // Choosing row 1 leaves a selection that has no row once the list shrinks to one.
        tap(rowAt(stores, 1).findViewById(R.id.img_choose));   // 南海车艺工坊
        tap(d3.findViewById(R.id.select_door_layout));
        // Changing the city, then the area, reloads the list for Tianhe.
        pick(inDialog(R.id.whv_wheel_city), 0);        // 广州市
        pick(inDialog(R.id.whv_wheel_area), 3);        // 天河区
        tap(inDialog(R.id.tv_ok));
        assertTrue(waitFor(() -> stores.getCount() == 1));
        tap(d3.findViewById(R.id.sure));
        // After the area changes, the store returned under the "door" extra is Tianhe's only
        // store, not the Nanhai store chosen earlier.
        assertEquals("天河名车改装中心", shadowOf(d3).getResultIntent().getStringExtra("door"));
    }
}
