/*
 * Robolectric tests that drive the account screens as a user would. Signing in is done by writing
 * the preferences a sign-in leaves, and each next screen is built from the Intent next() hands
 * back after a tap. The checks read toasts, views, the Store user record and SharedPreferences.
 * Each test makes its own user through account(), so no test depends on another's changes. tap,
 * toast, next, waitFor, offline and shown are inherited from AppTest; openLogin and type come from
 * LoginJobsTest.
 */
package com.android.superdrive;

import static com.android.superdrive.LoginJobsTest.openLogin;
import static com.android.superdrive.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.SuperDriveUserDto;
import com.android.superdrive.ui.garagesys.AccountManagerActivity;
import com.android.superdrive.ui.garagesys.ChangeNameActivity;
import com.android.superdrive.ui.garagesys.ChangePwdActivity;
import com.android.superdrive.ui.garagesys.ChangeQmActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.garagesys.ManageMallAddrActivity;
import com.android.superdrive.ui.garagesys.SetActivity;
import com.android.superdrive.ui.login.BindMobileActivity;
import com.android.superdrive.ui.login.CropPhotoActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.login.ResetPwdActivity;
import com.android.superdrive.ui.view.WarningDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.common.TAStringUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** The account screens. Each test works on an account of its own, so the seed users stay as they are. */
public class AccountJobsTest extends AppTest {

    /** A new account on the stand-in. */
    static Store.User account(String phone, String third) {
        // The account is the phone for a password user, or "t" followed by the third-party id; the
        // display name is 车主 plus the account's last four characters, so an account ending in 0099
        // shows 车主0099. The account needs at least four characters.
        Store.User u = new Store.User();
        u.account = third.isEmpty() ? phone : "t" + third;
        u.phone = phone;
        // changePassword starts from this as the old password.
        u.password = "123456";
        u.third = third;
        u.name = "车主" + u.account.substring(u.account.length() - 4);
        u.agreement = "1";
        // Adds the user while holding the lock on Store.class and returns the record Store.add
        // gives back; the tests then read that record to see what the app changed.
        synchronized (Store.class) { return Store.add(u); }
    }

    /** What a sign-in leaves on the device (NewLoginActivity.saveUserInfo), for a password (0) or WeChat (1) sign-in. */
    static void signIn(Store.User u, int loginType) {
        // With these written, the screens opened next find a signed-in user without going through
        // the sign-in screen.
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("login_type", loginType);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        // Only a password sign-in keeps the password; a WeChat one stores it empty.
        SharedPreferencesUtils.saveSharedPreferences("user_password", loginType == 0 ? u.password : "");
        SharedPreferencesUtils.saveSharedPreferences("third_party", u.third);
        SharedPreferencesUtils.saveSharedPreferences("third_party_nick", u.name);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        // Derived from key, only_id and account, joined in that order.
        SharedPreferencesUtils.saveSharedPreferences("key_auth", TAStringUtils.hashKeyForDisk(u.key + u.only_id + u.account));
        SharedPreferencesUtils.saveSharedPreferences("agreement", u.agreement);
        SharedPreferencesUtils.saveSharedPreferences("hx_account", u.hx());
        SharedPreferencesUtils.saveSharedPreferences("hx_password", u.hx_password);
    }

    /** The home's "more" menu, then "settings": the account screen. */
    static AccountManagerActivity openAccount() {
        // setup() takes the activity through create, start and resume, so its views and popup
        // work.
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        tap(home.findViewById(R.id.more_setting));
        // The menu is a PopupWindow, found as the latest one through the application's shadow.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.garsy_setting_layout));
        // The tap only starts an intent; Robolectric does not launch activities, so the account
        // screen is built from it here.
        Intent i = next();
        return Robolectric.buildActivity(AccountManagerActivity.class, i).setup().get();
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        Store.User u = account("13900000066", "");
        u.mail = "reset66@mail.example";
        // The reset runs twice on one user, by phone then by mail; the new password differs per
        // round (newpw01, newpw11), so each check sees that round's change.
        String[] by = {u.phone, u.mail};
        for (int k = 0; k < 2; k++) {
            NewLoginActivity login = openLogin();
            tap(login.findViewById(R.id.forgot_pwd));
            ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next()).setup().get();
            // An entry that is neither a phone nor a mail is refused before any code is sent.
            type(reset, R.id.et_account, "abc");
            tap(reset.findViewById(R.id.btn_send_code));
            assertTrue(toast(R.string.no_correct_ac_or_mail));
            type(reset, R.id.et_account, by[k]);
            tap(reset.findViewById(R.id.btn_send_code));
            assertTrue(toast(k == 0 ? R.string.sendPhoneCodeSuccess : R.string.sendMaidCodeSuccess));
            // The code is read back from Store for the value just entered.
            type(reset, R.id.et_vertify_code, Store.lastCode(by[k]));
            type(reset, R.id.et_newPw, "newpw" + k + "1");
            // A confirmation differing only in its last character must be refused.
            type(reset, R.id.et_sure_newPw, "newpw" + k + "2");
            tap(reset.findViewById(R.id.btn_resetpwd));
            assertTrue(toast(R.string.twice_password_unconfig));
            type(reset, R.id.et_sure_newPw, "newpw" + k + "1");
            tap(reset.findViewById(R.id.btn_resetpwd));
            assertTrue(toast(R.string.pw_reset_success));
            assertTrue(reset.isFinishing());
            assertEquals("newpw" + k + "1", u.password);
            // The first user row in the local database holds this round's account and password, so
            // the reset rewrites it each time.
            SuperDriveUserDto row = DBHelper.getInstance().findAll(SuperDriveUserDto.class).get(0);
            assertEquals(by[k], row.getUser_account());
            assertEquals("newpw" + k + "1", row.getUser_password());
        }
    }

    @Test
    public void bindMobileNumber() {
        // A WeChat-only user: with no phone, the account is t plus the third-party id, and the
        // bind row shows.
        Store.User u = account("", "wx-bind-77");
        signIn(u, 1);
        AccountManagerActivity acc = openAccount();
        assertTrue(acc.findViewById(R.id.tv_bind_mobile).isShown());
        tap(acc.findViewById(R.id.tv_bind_mobile));
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, next()).setup().get();
        tap(bind.findViewById(R.id.register_btn));
        assertTrue(toast(R.string.null_userphone));
        type(bind, R.id.et_phone, "13800000002");
        tap(bind.findViewById(R.id.btn_send_code));
        // A number already used by an account is refused before any code is sent.
        assertTrue(toast(R.string.phone_been_used));
        type(bind, R.id.et_phone, "13900000077");
        tap(bind.findViewById(R.id.btn_send_code));
        assertTrue(toast("验证码已发送至13900000077"));
        String code = Store.lastCode("13900000077");
        // The wrong code is whichever of 111111 and 222222 differs from the real one.
        type(bind, R.id.et_vertify_code, code.equals("111111") ? "222222" : "111111");
        tap(bind.findViewById(R.id.register_btn));
        assertTrue(toast(R.string.uncorrect_vd));
        type(bind, R.id.et_vertify_code, code);
        tap(bind.findViewById(R.id.register_btn));
        assertTrue(toast(R.string.bind_success));
        assertTrue(bind.isFinishing());
        // Binding updates both the saved preference and the Store record.
        assertEquals("13900000077", SharedPreferencesUtils.getSharedPreferences("user_mobile"));
        assertEquals("13900000077", u.phone);
        // a password account has no bind row, but a change-password one
        signIn(account("13900000078", ""), 0);
        AccountManagerActivity acc2 = openAccount();
        assertTrue(!acc2.findViewById(R.id.tv_bind_mobile).isShown());
        assertTrue(acc2.findViewById(R.id.tv_changepwd).isShown());
    }

    /** Avatar row, "take a photo": a stand-in camera writes a 640x480 picture where the app asked; returns the crop screen's intent. */
    static Intent takePhoto(AccountManagerActivity acc) throws Exception {
        tap(acc.findViewById(R.id.ll_headimage));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_photo));
        Intent cam = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // The app names the output file in EXTRA_OUTPUT; its folder may not exist yet, so it is
        // created before the picture is written.
        File f = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // RESULT_OK for the camera makes the account screen start the crop screen, whose intent is
        // returned.
        shadowOf(acc).receiveResult(cam, Activity.RESULT_OK, null);
        return next();
    }

    /** Presses "select" on a crop screen and returns what it hands back. */
    static Intent crop(Intent i) {
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, i).setup().get();
        tap(crop.findViewById(R.id.select));
        // Finishing may come after the tap returns, so the test waits for it.
        assertTrue(waitFor(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cropPhoto() throws Exception {
        signIn(account("13900000088", ""), 0);
        AccountManagerActivity acc = openAccount();
        Intent ci = takePhoto(acc);
        assertEquals(CropPhotoActivity.class.getName(), ci.getComponent().getClassName());
        Intent avatar = crop(ci);   // flag 1: the square avatar, as a 150x150 bitmap
        Bitmap b = avatar.getParcelableExtra("bitmap");
        assertEquals(150, b.getWidth());
        assertEquals(150, b.getHeight());
        shadowOf(acc).receiveResult(ci, Activity.RESULT_OK, avatar);
        // assertSame: the avatar view shows the very bitmap handed back.
        assertSame(b, ((BitmapDrawable) ((ImageView) acc.findViewById(R.id.owner_logo)).getDrawable()).getBitmap());
        // a background picture, as the owner pages crop one (another flag): the wide frame, saved as a file
        Intent bg = new Intent(ci).putExtra("flag", 2);
        String path = crop(bg).getStringExtra("bitmap");
        // Decoding bounds only reads the size without loading the pixels.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // outWidth > 0 shows the file decoded as a picture; the width must be exactly twice the
        // height.
        assertTrue(o.outWidth > 0 && o.outWidth == 2 * o.outHeight);
        // cancel hands nothing back
        CropPhotoActivity c = Robolectric.buildActivity(CropPhotoActivity.class, ci).setup().get();
        tap(c.findViewById(R.id.cancel));
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
    }

    /** Checking a new user name while the network is down tells the user so. */
    @Test
    public void changeNameWhileOffline() throws Exception {
        signIn(account("13900000098", ""), 0);
        ChangeNameActivity cn = Robolectric.buildActivity(ChangeNameActivity.class, new Intent().putExtra("name", "车主0098")).setup().get();
        type(cn, R.id.ed_name, "跑山九八");
        // Only the error toast is checked while the network is off.
        offline(() -> {
            tap(cn.findViewById(R.id.tv_complete));
            assertTrue(toast(R.string.network_error));
        });
    }

    @Test
    public void editProfile() throws Exception {
        Store.User u = account("13900000099", "");
        signIn(u, 0);
        AccountManagerActivity acc = openAccount();
        // The name appears after the screen opens, so the test waits for it.
        assertTrue(waitFor(() -> text(acc, R.id.tv_username).equals("车主0099")));
        tap(acc.findViewById(R.id.ll_changusername));
        Intent ni = next();
        ChangeNameActivity cn = Robolectric.buildActivity(ChangeNameActivity.class, ni).setup().get();
        assertEquals("车主0099", text(cn, R.id.ed_name));
        type(cn, R.id.ed_name, "阿丽");   // a seed user's name
        tap(cn.findViewById(R.id.tv_complete));
        assertTrue(toast("该用户名已存在，换一个试试吧~"));
        type(cn, R.id.ed_name, "跑山九九");
        tap(cn.findViewById(R.id.tv_complete));
        assertTrue(waitFor(cn::isFinishing));
        // The name screen's result is delivered to the account screen by hand, as Robolectric does
        // not do it.
        shadowOf(acc).receiveResult(ni, shadowOf(cn).getResultCode(), shadowOf(cn).getResultIntent());
        assertEquals("跑山九九", text(acc, R.id.tv_username));

        tap(acc.findViewById(R.id.ll_qm));
        Intent qi = next();
        ChangeQmActivity qm = Robolectric.buildActivity(ChangeQmActivity.class, qi).setup().get();
        type(qm, R.id.ed_name, "周末一起兜风");
        tap(qm.findViewById(R.id.tv_complete));
        shadowOf(acc).receiveResult(qi, shadowOf(qm).getResultCode(), shadowOf(qm).getResultIntent());
        assertEquals("周末一起兜风", text(acc, R.id.tv_qm));

        tap(acc.findViewById(R.id.ll_changesex));
        // The gender chooser is a Dialog; its rows are found in its decor view.
        View sexes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(sexes.findViewById(R.id.tv_cancel));
        tap(sexes.findViewById(R.id.tv_women));
        // The screen shows 女; after saving, the user's sex is 1.
        assertEquals("女", text(acc, R.id.tv_sex));

        Intent ci = takePhoto(acc);
        shadowOf(acc).receiveResult(ci, Activity.RESULT_OK, crop(ci));

        acc.onBackPressed();   // changed: the save prompt
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // In this prompt the button labelled 确认 is the negative one, and it saves.
        assertEquals("确认", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(toast("保存成功！"));
        assertTrue(acc.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(acc).getResultCode());
        // All four changes reach the Store user only after this one save.
        assertEquals("跑山九九", u.name);
        assertEquals("周末一起兜风", u.autograph);
        assertEquals("1", u.sex);
        // The avatar is stored as the address the upload returned.
        assertTrue(u.HeadData.startsWith("http://images.example/upload/"));
        assertEquals("跑山九九", SharedPreferencesUtils.getSharedPreferences("name"));
        assertEquals(u.HeadData, SharedPreferencesUtils.getSharedPreferences("HeadData"));
    }

    @Test
    public void changePassword() {
        Store.User u = account("13900000100", "");
        signIn(u, 0);
        AccountManagerActivity acc = openAccount();
        tap(acc.findViewById(R.id.tv_changepwd));
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, next()).setup().get();
        tap(pwd.findViewById(R.id.btn_sure));
        assertTrue(toast("请输入原密码"));
        type(pwd, R.id.ed_oldpwd, "654321");
        type(pwd, R.id.ed_new_1, "abcdef");
        type(pwd, R.id.ed_new_2, "abcdeg");
        tap(pwd.findViewById(R.id.btn_sure));
        // Reported even though the old password is also wrong, so the two new fields are compared
        // first.
        assertTrue(toast("两次输入的密码不一致！"));
        type(pwd, R.id.ed_new_2, "abcdef");
        tap(pwd.findViewById(R.id.btn_sure));
        assertTrue(toast("原密码错误！"));
        type(pwd, R.id.ed_oldpwd, "123456");
        tap(pwd.findViewById(R.id.btn_sure));
        assertTrue(toast("修改成功！"));
        assertEquals("abcdef", u.password);
        assertEquals("abcdef", SharedPreferencesUtils.getSharedPreferences("user_password"));
        // A changed password signs the user out, but the new one is still saved.
        assertTrue(!SharedPreferencesUtils.isLogin());
        // the sign-in screen opens; the new password signs in
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, next()).setup().get();
        type(login, R.id.et_account, u.account);
        type(login, R.id.et_password, "abcdef");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.login_success));
        // A successful sign-in goes to the home screen.
        assertEquals(GarSysHomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void newPasswordTypedWithATrailingSpaceSignsIn() {
        // sign-in sends the password trimmed, so the changed one must be stored trimmed too
        Store.User u = account("13900000101", "");
        signIn(u, 0);
        tap(openAccount().findViewById(R.id.tv_changepwd));
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, next()).setup().get();
        type(pwd, R.id.ed_oldpwd, "123456");
        // Both fields carry the same trailing space, so they match and the change goes through.
        type(pwd, R.id.ed_new_1, "abcdef ");
        type(pwd, R.id.ed_new_2, "abcdef ");
        tap(pwd.findViewById(R.id.btn_sure));
        assertTrue(toast("修改成功！"));
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, next()).setup().get();
        type(login, R.id.et_account, u.account);
        type(login, R.id.et_password, "abcdef ");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(toast(R.string.login_success));
    }

    @Test
    public void logOutAndClearCaches() throws Exception {
        signIn(account("13900000111", ""), 0);
        // Three 2048-byte files, one each in the image loader's disk cache, the downloads and the
        // car pictures; each clear must remove only its own.
        File img = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached.img");
        File zip = new File(SuperdriveApplication.getDownLoadPath(), "101.zip");
        File car = new File(FileUtils.CARIMG_PATH, "car.png");
        for (File f : new File[] {img, zip, car}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[2048]);
        }
        AccountManagerActivity acc = openAccount();
        // The size is filled in after the screen opens, so the test waits for it.
        assertTrue(waitFor(() -> acc.findViewById(R.id.tv_carFileSize).isShown()));
        assertTrue(!text(acc, R.id.tv_carFileSize).equals("0B"));
        tap(acc.findViewById(R.id.clearCache_layout));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(toast("清除本地缓存成功！"));
        // Clearing the cache removes the cached image but leaves the download.
        assertTrue(!img.exists() && zip.exists());
        tap(acc.findViewById(R.id.clearCarZip_layout));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(toast("清除车型文件成功！"));
        // Clearing car files removes the download and the car picture, and the shown size drops to
        // 0B.
        assertTrue(!zip.exists() && !car.exists());
        assertEquals("0B", text(acc, R.id.tv_carFileSize));
        // the older settings screen (in the manifest, opened by nothing) clears the same cache
        Files.write(img.toPath(), new byte[2048]);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        tap(set.findViewById(R.id.clearCache_layout));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Here the file goes away only later, so the test waits for it.
        assertTrue(waitFor(() -> !img.exists()));
        tap(set.findViewById(R.id.tv_mall_and_payaccount));
        // Its payment row opens the address screen.
        assertEquals(ManageMallAddrActivity.class.getName(), next().getComponent().getClassName());

        // Logging out clears the sign-in flag and the saved id, then opens a home screen that
        // offers to sign in.
        tap(acc.findViewById(R.id.logout_btn));
        assertTrue(!SharedPreferencesUtils.isLogin());
        assertEquals("", SharedPreferencesUtils.getSharedPreferences("only_id"));
        Intent hi = next();
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class, hi).setup().get();
        assertTrue(waitFor(() -> home.findViewById(R.id.tv_login_now).isShown()));
    }

    /** The agreement dialog, once it shows. */
    static Dialog warning() {
        // The first shown WarningDialog still showing, or null; tests clear the shown list first
        // so an older one is not found.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof WarningDialog && d.isShowing()) return d;
        return null;
    }

    @Test
    public void acceptUserAgreement() {
        Store.User u = account("13900000112", "");
        u.agreement = "0";
        signIn(u, 0);
        // Clearing the shown dialogs keeps one from an earlier screen out of warning().
        ShadowDialog.getShownDialogs().clear();
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        // A user whose agreement is 0 gets the dialog after the home opens.
        assertTrue(waitFor(() -> warning() != null));
        tap(warning().findViewById(R.id.agree_btn));
        // The Store record changes only later, so the test waits for it.
        assertTrue(waitFor(() -> u.agreement.equals("1")));
        assertEquals("1", SharedPreferencesUtils.getSharedPreferences("agreement"));
        assertTrue(!home.isFinishing());
        // refusing: signed out, the sign-in screen (one), the home closes
        Store.User v = account("13900000113", "");
        v.agreement = "0";
        signIn(v, 0);
        ShadowDialog.getShownDialogs().clear();
        GarSysHomeActivity home2 = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        assertTrue(waitFor(() -> warning() != null));
        // Earlier intents are dropped, so the next one is the sign-in screen and the null check
        // below proves no second screen starts.
        shadowOf(home2).clearNextStartedActivities();
        tap(warning().findViewById(R.id.disagree_btn));
        assertTrue(!SharedPreferencesUtils.isLogin());
        assertTrue(home2.isFinishing());
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(null, shadowOf(home2).getNextStartedActivity());
        // Refusing leaves the agreement at 0 in Store.
        assertEquals("0", v.agreement);
    }
}
