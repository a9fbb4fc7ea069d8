package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.garagesys.GarSysFragment;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.android.superdrive.JGPush.JGReceiver;
import com.android.superdrive.dtos.OfficialPushDto;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.ui.carsquare.CaptureActivity;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.carsquare.ShakeReInfoActivity;
import com.android.superdrive.ui.garagesys.BrandShowActivity;
import com.android.superdrive.ui.garagesys.BrandShowVRActivity;
import com.android.superdrive.ui.garagesys.CartypeActivity;
import com.android.superdrive.ui.garagesys.GetGiftInfoDialogActivity;
import com.android.superdrive.ui.garagesys.InnerTypeVRActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.Store;

/** The garage jobs G1-G14, each from the launcher as a signed-in user runs it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GarageJobsTest extends AppTest {

    @Before
    public void freshServerState() {
        synchronized (Store.class) {
            Store.load();
        }
        // The app's download manager is a process-wide singleton, but each test has its own data dir.
        try {
            java.lang.reflect.Field root = com.android.superdrive.comutils.DownloadManager.class.getDeclaredField("rootPath");
            root.setAccessible(true);
            root.set(com.android.superdrive.application.SuperdriveApplication.getDownloadManager(),
                    com.android.superdrive.application.SuperdriveApplication.getDownLoadPath());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("DEBUGCRASH " + t); e.printStackTrace(System.out); });
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity the app started, which must be of class c, built and resumed. */
    static <T extends Activity> T next(Class<T> c) {
        Intent i = shadowOf(app()).getNextStartedActivity();
        while (i != null && !c.getName().equals(i.getComponent().getClassName())) i = shadowOf(app()).getNextStartedActivity();
        assertNotNull("started " + c.getSimpleName(), i);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void later(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    static boolean toast(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String str(int id) {
        return app().getString(id);
    }

    /** What a password sign-in leaves (NewLoginActivity.saveUserInfo) for a seeded account. */
    static void signIn(String onlyId) {
        Store.User u = Store.byId(onlyId);
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("login_type", 0);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        SharedPreferencesUtils.saveSharedPreferences("user_password", u.password);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        SharedPreferencesUtils.saveSharedPreferences("HeadData", u.HeadData);
        SharedPreferencesUtils.saveSharedPreferences("user_type", u.user_type);
        SharedPreferencesUtils.saveSharedPreferences("key_auth", Store.keyAuth(u));
        SharedPreferencesUtils.saveSharedPreferences("agreement", u.agreement);
        SharedPreferencesUtils.saveSharedPreferences("saveTime", System.currentTimeMillis());
        SharedPreferencesUtils.saveSharedPreferences("hx_account", u.hx());
        SharedPreferencesUtils.saveSharedPreferences("hx_password", u.hx_password);
    }

    static GarSysHomeActivity home() {
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        GarSysFragment f = (GarSysFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_garsys);
        assertTrue(waitFor(() -> f.getoList().size() > 0));
        return home;
    }

    static String title(GarSysHomeActivity home) {
        return ((TextView) home.findViewById(R.id.tv_carname)).getText().toString();
    }

    @Test
    public void g1CarouselAndDots() {
        signIn("10001");
        GarSysHomeActivity home = home();
        assertTrue(waitFor(() -> title(home).equals("奥迪A4L")));
        home.findViewById(R.id.right_btn).performClick();
        assertEquals("宝马3系", title(home));
        home.findViewById(R.id.right_btn).performClick();
        assertEquals("奥迪A4L", title(home));
        assertTrue(waitFor(() -> home.findViewById(R.id.shop_message_dot).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> home.findViewById(R.id.circle_message_dot).getVisibility() == View.VISIBLE));
    }

    @Test
    public void g2ClaimGift() {
        signIn("10002");
        GarSysHomeActivity home = home();
        later(3);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.android.superdrive.dialog.GetGiftDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        GetGiftInfoDialogActivity form = next(GetGiftInfoDialogActivity.class);
        form.findViewById(R.id.tv_sure).performClick();
        assertTrue(toast(str(R.string.receiver_name_empty_tip)));
        ((EditText) form.findViewById(R.id.et_receiver_name)).setText("阿丽");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000002");
        form.findViewById(R.id.tv_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        String address = ((TextView) form.findViewById(R.id.tv_address)).getText().toString();
        assertTrue(address, address.startsWith("广东省佛山市"));
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("桂城街道2号");
        form.findViewById(R.id.tv_sure).performClick();
        assertTrue(toast("兑换成功"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void g3ManageCars() {
        signIn("10001");
        GarSysHomeActivity home = home();
        home.findViewById(R.id.garsy_lin).performClick();
        assertTrue(home.popWindow.isShowing());
        View pop = home.popWindow.getContentView();
        ListView list = pop.findViewById(R.id.listview_popmanager);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals("共2辆", ((TextView) pop.findViewById(R.id.car_num_tv)).getText().toString());
        assertTrue(texts(list), texts(list).contains("奥迪A4L") && texts(list).contains("宝马3系"));
        // clear the modifications of the first car: its total falls to 0
        list.getChildAt(0).findViewById(R.id.btn_clear_modify).performClick();
        assertTrue(toast(str(R.string.clear_mod_sueccess)));
        assertTrue(waitFor(() -> texts(list.getChildAt(0)).contains("￥0")));
        // delete the second car
        list.getChildAt(1).findViewById(R.id.btn_del_car).performClick();
        assertTrue(toast(str(R.string.delete_success)));
        assertEquals("共1辆", ((TextView) pop.findViewById(R.id.car_num_tv)).getText().toString());
        assertEquals(1, Store.list(Store.cars, "10001").size());
        assertEquals("奥迪A4L", title(home));
    }

    @Test
    public void g4AddCar() {
        signIn("10001");
        GarSysHomeActivity home = home();
        home.findViewById(R.id.add_cars_iv).performClick();
        BrandShowActivity brands = next(BrandShowActivity.class);
        AdapterView<?> grid = brands.findViewById(R.id.gridview_brand);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        // a search that finds nothing
        ((EditText) brands.findViewById(R.id.et_searchModel)).setText("特斯拉");
        brands.findViewById(R.id.tv_search).performClick();
        assertTrue(toast("没有相关车型！"));
        // 宝马 -> its models -> the second one
        grid.performItemClick(null, 1, 1);
        CartypeActivity models = next(CartypeActivity.class);
        TextView name = models.findViewById(R.id.tv_car_name);
        assertTrue(waitFor(() -> "宝马3系".equals(name.getText().toString())));
        models.findViewById(R.id.right_iv).performClick();
        assertTrue(waitFor(() -> "宝马X3".equals(name.getText().toString())));
        models.findViewById(R.id.add_cars_linearLayout).performClick();
        assertTrue(waitFor(() -> Store.list(Store.cars, "10001").size() == 3));
        assertTrue(waitFor(() -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.superdrive.finish.activity".equals(i.getAction()))));
        assertEquals("宝马X3", Store.str(Store.list(Store.cars, "10001").get(2), "car_name"));
    }

    @Test
    public void g5VrCatalogue() {
        signIn("10001");
        GarSysHomeActivity home = home();
        home.findViewById(R.id.garsy_vr_show).performClick();
        BrandShowVRActivity vr = next(BrandShowVRActivity.class);
        AdapterView<?> grid = vr.findViewById(R.id.gridview_brand);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        grid.performItemClick(null, 0, 0);
        boolean ok = waitFor(() -> grid.getAdapter().getCount() == 2);
        System.out.println("DEBUGVR " + grid.getAdapter().getCount() + " " + texts(grid) + ShadowToast.getTextOfLatestToast());
        assertTrue(ok);
        grid.performItemClick(null, 1, 1);
        InnerTypeVRActivity inner = next(InnerTypeVRActivity.class);
        WebView web = inner.findViewById(R.id.webview_inner);
        assertTrue(waitFor(() -> "http://vr.example/102/1_0.html".equals(shadowOf(web).getLastLoadedUrl())));
        inner.findViewById(R.id.btn_big_modify).performClick();
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).matches("http://vr.example/102/2_\\d+.html")));
    }

    @Test
    public void g13OpenPush() throws Exception {
        signIn("10001");
        GarSysHomeActivity home = home();
        String push = "{\"PushId\":\"7\",\"userId\":\"10001\",\"title\":\"改装节开幕\",\"url\":\"http://news.example/notice/7.html\"}";
        Intent received = new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(app().getPackageName()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, push);
        app().sendBroadcast(received);
        app().sendBroadcast(received);
        assertTrue(waitFor(() -> home.findViewById(R.id.circle_message_dot).getVisibility() == View.VISIBLE));
        assertEquals(1, DBHelper.getInstance().findAll(com.lidroid.xutils.db.sqlite.Selector.from(OfficialPushDto.class)
                .where("PushId", "=", "7")).size());
        Intent opened = new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(app().getPackageName()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, push);
        app().sendBroadcast(opened);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ComWebActivity web = next(ComWebActivity.class);
        assertEquals("http://news.example/notice/7.html", web.getIntent().getStringExtra("path"));
        assertEquals("改装节开幕", web.getIntent().getStringExtra("title"));
    }

    @Test
    public void g14ScanQrCode() throws Exception {
        signIn("10001");
        GarSysHomeActivity home = home();
        File qr = new File(app().getCacheDir(), "qr.png");
        BitMatrix m = new QRCodeWriter().encode("10002", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        try (FileOutputStream out = new FileOutputStream(qr)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.setProperty("capture.image", qr.getPath());
        home.findViewById(R.id.more_setting).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.scan_layout).performClick();
        next(CaptureActivity.class);
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        ShakeReInfoActivity info = next(ShakeReInfoActivity.class);
        assertTrue(waitFor(() -> texts(info.getWindow().getDecorView()).contains("阿丽")));
        // a picture without a code
        File plain = new File(app().getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("capture.image", plain.getPath());
        Robolectric.buildActivity(CaptureActivity.class).setup();
        assertTrue(toast("未识别到二维码"));
        System.clearProperty("capture.image");
    }
}
