/*
 * Drives the garage screens under Robolectric with native graphics. Most tests sign in a seeded
 * account, open GarSysHomeActivity through home(), tap through to the screen under test, and then
 * check toasts, started intents, drawn pixels and what Store records. Shared helpers read the car
 * title, sample a view's centre colour and find brand-grid cells. exterior() sets the static popup
 * field that row() and carShown() read, so those two need exterior() to have run earlier in the
 * same test. System properties that steer the capture image and the amap location are set inside
 * single tests and cleared there.
 */
package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.OfficialPushDto;
import com.android.superdrive.ui.carsquare.CaptureActivity;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.carsquare.ShakeReInfoActivity;
import com.android.superdrive.ui.garagesys.BrandShowActivity;
import com.android.superdrive.ui.garagesys.BrandShowVRActivity;
import com.android.superdrive.ui.garagesys.CartypeActivity;
import com.android.superdrive.ui.garagesys.GarAddressListActivty;
import com.android.superdrive.ui.garagesys.GarSysFragment;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.garagesys.GetGiftInfoDialogActivity;
import com.android.superdrive.ui.garagesys.InnerTypeVRActivity;
import com.android.superdrive.ui.garagesys.NewInteriorSuiteActivity;
import com.android.superdrive.ui.garagesys.OutsideSuiteActivity;
import com.android.superdrive.ui.garagesys.SaveListTipActivity;
import com.android.superdrive.ui.garagesys.ScreeShareActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;
import standin.Store;

/** The garage jobs, each from the launcher as a signed-in user runs it (native graphics: the QR scan decodes a picture). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GarageJobsTest extends AppTest {

    /** What a password sign-in leaves (NewLoginActivity.saveUserInfo) for a seeded account. */
    static Store.User signIn(String onlyId) {
        // AppTest.signIn supplies the seeded user; its password, head data, type, agreement and hx
        // credentials are copied into shared preferences below, and the user is returned so
        // callers can read its fields.
        Store.User u = AppTest.signIn(onlyId);
        SharedPreferencesUtils.saveSharedPreferences("login_type", 0);
        SharedPreferencesUtils.saveSharedPreferences("user_password", u.password);
        SharedPreferencesUtils.saveSharedPreferences("HeadData", u.HeadData);
        SharedPreferencesUtils.saveSharedPreferences("user_type", u.user_type);
        SharedPreferencesUtils.saveSharedPreferences("agreement", u.agreement);
        SharedPreferencesUtils.saveSharedPreferences("saveTime", System.currentTimeMillis());
        SharedPreferencesUtils.saveSharedPreferences("hx_account", u.hx());
        SharedPreferencesUtils.saveSharedPreferences("hx_password", u.hx_password);
        return u;
    }

    static GarSysHomeActivity home() {
        // setup() takes the activity through create, start and resume, so the fragment in
        // fragment_garsys exists when it is looked up next.
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        GarSysFragment f = (GarSysFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_garsys);
        // The home screen is returned only after the fragment's car list is non-empty, so callers
        // can read the title and tap the car buttons at once; an account without cars fails this
        // assertion.
        assertTrue(waitFor(() -> f.getoList().size() > 0));
        return home;
    }

    static String title(GarSysHomeActivity home) {
        // Reads the car name at the top of the home screen, which tests compare with seeded names
        // such as 奥迪A4L.
        return ((TextView) home.findViewById(R.id.tv_carname)).getText().toString();
    }

    /** The colour a view shows at its centre, drawn as the screen draws it. */
    static int centre(View v) {
        // The bitmap takes the view's laid-out size, so a view that has not been measured (width
        // or height 0) makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        // Integer division picks the centre pixel: for a 41x20 view that is (20, 10).
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** The brand's picture with the light laid over it, in cell i of a brand grid. */
    static View brandCell(AdapterView<?> grid, int i) {
        // The parent is used because iv_top_light alone would hold only the overlay, not the brand
        // picture under it.
        return (View) rowAt(grid, i).findViewById(R.id.iv_top_light).getParent();
    }

    /**
     * The native decoder's first use, made on several pool threads at once (the exterior screen builds the
     * car's layers), can abort the JVM under Robolectric; one decode on the main thread comes first.
     */
    @Before
    public void decodeOnceOnTheMainThread() throws Exception {
        File png = new File(app().getCacheDir(), "first.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The decoded bitmap is discarded; only the act of decoding once on the main thread
        // matters.
        BitmapFactory.decodeFile(png.getPath());
    }

    @Test
    public void carouselAndDots() {
        signIn("10001");
        GarSysHomeActivity home = home();
        assertTrue(waitFor(() -> title(home).equals("奥迪A4L")));
        // Account 10001 has two cars, so one right tap moves from 奥迪A4L to 宝马3系.
        tap(home.findViewById(R.id.right_btn));
        assertEquals("宝马3系", title(home));
        // This two-argument carShown comes from AppTest and is not the OutsideSuiteActivity helper
        // below; both car slots must be drawn before the next tap.
        assertTrue(waitFor(() -> carShown(home, 0) && carShown(home, 1)));
        // A second right tap wraps back to the first car, because the account has only two.
        tap(home.findViewById(R.id.right_btn));
        assertEquals("奥迪A4L", title(home));
        // The unread dots are set by asynchronous loads, so their visibility is waited for rather
        // than read at once.
        assertTrue(waitFor(() -> home.findViewById(R.id.shop_message_dot).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> home.findViewById(R.id.circle_message_dot).getVisibility() == View.VISIBLE));
        // the unread dot is red; the longest seeded car name has room on one line; the head picture shows on the blue bar
        assertEquals(app().getColor(R.color.common_red), centre(home.findViewById(R.id.circle_message_dot)));
        TextView name = home.findViewById(R.id.tv_carname);
        assertTrue(name.getLineCount() == 1 && name.getPaint().measureText("大众高尔夫") < name.getWidth());
        // The head picture's pixel at (12, 12) must differ from the bar's blue, so the picture
        // does not vanish against the bar.
        assertNotEquals(app().getColor(R.color.common_cs_top_blue),
                android.graphics.BitmapFactory.decodeResource(app().getResources(), R.drawable.icon_headpic).getPixel(12, 12));
        tap(home.findViewById(R.id.garsy_headLogo));
        // The head logo's popup is read through the application shadow, which keeps the latest
        // popup window.
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void claimGift() {
        signIn("10002");
        GarSysHomeActivity home = home();
        // The clock moves 3000 ms ahead before the test looks for GetGiftDialog, which is not on
        // screen right at start.
        later(3000);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.android.superdrive.dialog.GetGiftDialog));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        GetGiftInfoDialogActivity form = next(GetGiftInfoDialogActivity.class);
        // Submitting the empty form first exercises the receiver-name check before any field is
        // filled.
        tap(form.findViewById(R.id.tv_sure));
        assertTrue(toast(str(R.string.receiver_name_empty_tip)));
        ((EditText) form.findViewById(R.id.et_receiver_name)).setText("阿丽");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000002");
        tap(form.findViewById(R.id.tv_address));
        // tv_ok accepts what the address picker currently shows; the address written back must
        // start with 广东省佛山市.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        String address = ((TextView) form.findViewById(R.id.tv_address)).getText().toString();
        assertTrue(address, address.startsWith("广东省佛山市"));
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("桂城街道2号");
        tap(form.findViewById(R.id.tv_sure));
        assertTrue(toast("兑换成功"));
        // After the success toast the form must be finishing, so it closes itself.
        assertTrue(form.isFinishing());
    }

    @Test
    public void manageCars() {
        signIn("10001");
        GarSysHomeActivity home = home();
        tap(home.findViewById(R.id.garsy_lin));
        // popWindow is read directly from the activity; the tap on garsy_lin must have opened it.
        assertTrue(home.popWindow.isShowing());
        View pop = home.popWindow.getContentView();
        ListView list = pop.findViewById(R.id.listview_popmanager);
        // Two rows, one per car of account 10001, must load before the count label is read.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals("共2辆", ((TextView) pop.findViewById(R.id.car_num_tv)).getText().toString());
        // texts(list) is the failure message, so a mismatch shows what the rows held.
        assertTrue(texts(list), texts(list).contains("奥迪A4L") && texts(list).contains("宝马3系"));
        // clear the modifications of the first car: its total falls to 0
        tap(list.getChildAt(0).findViewById(R.id.btn_clear_modify));
        assertTrue(toast(str(R.string.clear_mod_sueccess)));
        // Row 0's total turns to ￥0 only after the clear completes, so the test waits for it.
        assertTrue(waitFor(() -> texts(list.getChildAt(0)).contains("￥0")));
        // delete the second car
        tap(list.getChildAt(1).findViewById(R.id.btn_del_car));
        assertTrue(toast(str(R.string.delete_success)));
        assertEquals("共1辆", ((TextView) pop.findViewById(R.id.car_num_tv)).getText().toString());
        // Reading Store checks that the delete reached the server data, not just the list view.
        assertEquals(1, Store.list(Store.cars, "10001").size());
        // The title stays on the remaining car, 奥迪A4L.
        assertEquals("奥迪A4L", title(home));
    }

    @Test
    public void addCar() {
        signIn("10001");
        GarSysHomeActivity home = home();
        tap(home.findViewById(R.id.add_cars_iv));
        BrandShowActivity brands = next(BrandShowActivity.class);
        AdapterView<?> grid = brands.findViewById(R.id.gridview_brand);
        // The brand grid loads asynchronously and must end with three brands.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        // each brand's picture shows through the light over it
        assertTrue(waitFor(() -> centre(brandCell(grid, 0)) != centre(brandCell(grid, 1))));
        // a search that finds nothing
        ((EditText) brands.findViewById(R.id.et_searchModel)).setText("特斯拉");
        tap(brands.findViewById(R.id.tv_search));
        // A search for a brand with no models must show the nothing-found toast.
        assertTrue(toast("没有相关车型！"));
        // 宝马 -> its models -> the second one
        tap(grid, 1);
        CartypeActivity models = next(CartypeActivity.class);
        TextView name = models.findViewById(R.id.tv_car_name);
        assertTrue(waitFor(() -> "宝马3系".equals(name.getText().toString())));
        tap(models.findViewById(R.id.right_iv));
        assertTrue(waitFor(() -> "宝马X3".equals(name.getText().toString())));
        tap(models.findViewById(R.id.add_cars_linearLayout));
        // The account goes from two cars to three, and the new car is the last, index 2.
        assertTrue(waitFor(() -> Store.list(Store.cars, "10001").size() == 3));
        // The add flow must also send a broadcast with the action
        // com.android.superdrive.finish.activity.
        assertTrue(waitFor(() -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.superdrive.finish.activity".equals(i.getAction()))));
        JsonObject added = Store.list(Store.cars, "10001").get(2);
        assertEquals("宝马X3", Store.str(added, "car_name"));
        // the car's picture, composed from the model frames of the resource host
        assertTrue(new File(com.android.superdrive.comutils.FileUtils.CARIMG_PATH + "13800000001" + Store.str(added, "UpTime") + ".png").length() > 0);
    }

    @Test
    public void vrCatalogue() {
        // a guest's grid ends with 更多, which asks them to sign in
        tap(Robolectric.buildActivity(GarSysHomeActivity.class).setup().get().findViewById(R.id.garsy_vr_show));
        AdapterView<?> guest = next(BrandShowVRActivity.class).findViewById(R.id.gridview_brand);
        // The guest grid has four cells, the fourth being 更多.
        assertTrue(waitFor(() -> guest.getAdapter() != null && guest.getAdapter().getCount() == 4));
        shown(find(rowAt(guest, 3), "更多"));
        tap(guest, 3);
        // Tapping 更多 as a guest raises LoginDialog instead of opening a brand.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.android.superdrive.dialog.LoginDialog);
        signIn("10001");
        GarSysHomeActivity home = home();
        tap(home.findViewById(R.id.garsy_vr_show));
        BrandShowVRActivity vr = next(BrandShowVRActivity.class);
        AdapterView<?> grid = vr.findViewById(R.id.gridview_brand);
        // Signed in, the same grid shows three brands and no 更多 cell.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        assertTrue(waitFor(() -> centre(brandCell(grid, 0)) != centre(brandCell(grid, 1))));
        tap(grid, 0);
        // Tapping brand 0 refills the same grid with its two models rather than starting a new
        // screen.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
        tap(grid, 1);
        InnerTypeVRActivity inner = next(InnerTypeVRActivity.class);
        WebView web = inner.findViewById(R.id.webview_inner);
        assertTrue(waitFor(() -> "http://vr.example/102/1_0.html".equals(shadowOf(web).getLastLoadedUrl())));
        tap(inner.findViewById(R.id.btn_big_modify));
        // btn_big_modify must then load a page matching 2_ followed by digits under the same path.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).matches("http://vr.example/102/2_\\d+.html")));
    }

    @Test
    public void openPush() throws Exception {
        signIn("10001");
        GarSysHomeActivity home = home();
        // One JSON string with PushId, userId, title and url serves as the extra for both the
        // received and the opened intent.
        String push = "{\"PushId\":\"7\",\"userId\":\"10001\",\"title\":\"改装节开幕\",\"url\":\"http://news.example/notice/7.html\"}";
        Intent received = new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(app().getPackageName()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, push);
        app().sendBroadcast(received);
        // The same received broadcast is sent twice; the check below still expects exactly one row
        // for PushId 7, so a repeated push is stored once.
        app().sendBroadcast(received);
        assertTrue(waitFor(() -> home.findViewById(R.id.circle_message_dot).getVisibility() == View.VISIBLE));
        assertEquals(1, DBHelper.getInstance().findAll(com.lidroid.xutils.db.sqlite.Selector.from(OfficialPushDto.class)
                .where("PushId", "=", "7")).size());
        Intent opened = new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(app().getPackageName()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, push);
        app().sendBroadcast(opened);
        // Idling the main looper delivers the opened broadcast before next() looks for the started
        // ComWebActivity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ComWebActivity web = next(ComWebActivity.class);
        // The push url reaches ComWebActivity as path and the push title as title.
        assertEquals("http://news.example/notice/7.html", web.getIntent().getStringExtra("path"));
        assertEquals("改装节开幕", web.getIntent().getStringExtra("title"));
    }

    @Test
    public void pushWithoutCustomFields() {
        signIn("10001");
        GarSysHomeActivity home = home();
        // a notification with a title but no custom fields, received and then opened
        Intent received = new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(app().getPackageName()).putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "改装节开幕");
        app().sendBroadcast(received);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(app().getPackageName()).putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "改装节开幕");
        app().sendBroadcast(opened);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The test passes if both broadcasts are handled and the unread dot still shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.circle_message_dot).getVisibility());
    }

    @Test
    public void scanQrCode() throws Exception {
        signIn("10001");
        GarSysHomeActivity home = home();
        File qr = new File(app().getCacheDir(), "qr.png");
        // QRCodeWriter encodes the account id 10002 into a 200x200 matrix of set and clear
        // modules.
        BitMatrix m = new QRCodeWriter().encode("10002", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Each set module becomes an opaque black pixel and each clear one an opaque white pixel,
        // turning the BitMatrix into a picture.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        try (FileOutputStream out = new FileOutputStream(qr)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // capture.image names the picture the capture screen decodes.
        System.setProperty("capture.image", qr.getPath());
        tap(home.findViewById(R.id.more_setting));
        // The scan entry sits in the popup that more_setting opens.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.scan_layout));
        next(CaptureActivity.class);
        // The decode does not start the next screen at once, so the test waits until an activity
        // start is queued before taking it.
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        ShakeReInfoActivity info = next(ShakeReInfoActivity.class);
        // The info screen for account 10002 must show 阿丽.
        assertTrue(waitFor(() -> texts(info.getWindow().getDecorView()).contains("阿丽")));
        // a picture without a code
        File plain = new File(app().getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            // A blank 50x50 picture has no code, so decoding it must give the not-recognised
            // toast.
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("capture.image", plain.getPath());
        // This CaptureActivity is built directly, without the popup, since only the failure toast
        // is checked.
        Robolectric.buildActivity(CaptureActivity.class).setup();
        assertTrue(toast("未识别到二维码"));
        // System properties are JVM-wide, so the path is cleared to keep it out of later tests.
        System.clearProperty("capture.image");
    }

    /** The bottom popup of the exterior screen (the tabs and the brand/part row), opened by a tap on the car. */
    static View popup;

    /**
     * The out parameter is not used; the row comes from the static popup, so exterior() must have
     * set popup first.
     */
    static AdapterView<?> row(OutsideSuiteActivity out) {
        return popup.findViewById(R.id.listview_hor_products);
    }

    /** The 24 frames of the car are on screen and no layer is loading. */
    static boolean carShown(OutsideSuiteActivity out) {
        View car = out.findViewById(R.id.content_rel);
        // field reads appearenceList from content_rel; a missing list or any size other than 24
        // keeps the wait going.
        return waitFor(() -> popup.findViewById(R.id.loading_progress_layout).getVisibility() != View.VISIBLE
                && field(car, "appearenceList") != null && ((java.util.List<?>) field(car, "appearenceList")).size() == 24);
    }

    static OutsideSuiteActivity exterior() {
        // The exterior screen is opened only once the first car, 奥迪A4L, is the one shown.
        GarSysHomeActivity home = home();
        assertTrue(waitFor(() -> title(home).equals("奥迪A4L")));
        tap(home.findViewById(R.id.outsite_btn));
        OutsideSuiteActivity out = next(OutsideSuiteActivity.class);
        // The tap on the car opens the bottom popup, which is kept in the static popup for row()
        // and carShown().
        tap(out.findViewById(R.id.car_tap));
        popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        AdapterView<?> row = row(out);
        // the first tab (hubs): 还原, BBS, OZ
        assertTrue(waitFor(() -> row.getAdapter() != null && row.getAdapter().getCount() == 3));
        assertTrue(carShown(out));
        return out;
    }

    @Test
    public void modifyExterior() {
        signIn("10001");
        OutsideSuiteActivity out = exterior();
        AdapterView<?> row = row(out);
        // Cell 1 is BBS; tapping a brand swaps the row to a TypePartsAdapter listing its two hubs.
        tap(row, 1);
        assertTrue(waitFor(() -> row.getAdapter() instanceof com.android.superdrive.adapter.TypePartsAdapter && row.getAdapter().getCount() == 2));
        // the hub on the car already
        tap(row, 0);
        // Tapping the hub already fitted gives only the already-loaded toast and changes nothing.
        assertTrue(toast("该配件已加载到汽车上"));
        // the car turns to show the hub before the next tap
        assertTrue(waitFor(() -> field(out.findViewById(R.id.content_rel), "task") == null));
        // another hub
        tap(row, 1);
        // the changed layers are reloaded
        assertTrue(waitFor(() -> (Boolean) field(out, "isModifyPart")) && carShown(out));
        // carModel must now carry the new hub's code 1102#1#6#0#1, the same code the save later
        // writes.
        assertTrue(((com.android.superdrive.dtos.NewCarModel) field(out, "carModel")).getParts().contains("1102#1#6#0#1"));
        // the colour tab: 还原 and the paint brands; the factory paints
        AdapterView<?> tabs = popup.findViewById(R.id.listview_tab_name);
        tap(rowAt(tabs, 3).findViewById(R.id.tabname));
        assertTrue(waitFor(() -> row.getAdapter() instanceof com.android.superdrive.adapter.ProductsAdapter && row.getAdapter().getCount() == 3));
        // The car must finish turning before the paint brand is tapped.
        assertTrue(waitFor(() -> field(out.findViewById(R.id.content_rel), "task") == null));
        tap(row, 1);
        assertTrue(waitFor(() -> row.getAdapter() instanceof com.android.superdrive.adapter.TypePartsAdapter && row.getAdapter().getCount() == 2));
        // 颜色: the whole colour view on the screen; a touch on its shade circle picks a free colour
        tap(popup.findViewById(R.id.color_select_layout));
        View picker = popup.findViewById(R.id.colorView);
        shown(picker);
        android.graphics.Rect seen = new android.graphics.Rect();
        // getGlobalVisibleRect gives the visible part; matching width and height show the colour
        // view is not clipped.
        assertTrue(picker.getGlobalVisibleRect(seen) && seen.width() == picker.getWidth() && seen.height() == picker.getHeight());
        centre(picker); // drawn, as the screen does before a user touches it
        Object before = field(out, "tempColor");
        // The touch lands at x = width - height/2, y = height/2: for a 300x100 view that is (250,
        // 50), the centre of a circle as tall as the view at its right end.
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                picker.getWidth() - picker.getHeight() / 2f, picker.getHeight() / 2f, 0));
        // tempColor must change, so the touch chose a new colour.
        assertNotEquals(before, field(out, "tempColor"));
        tap(popup.findViewById(R.id.iv_x));
        // With the picker closed, tapping paint 1 again applies the picked colour to the car.
        tap(row, 1);
        // the repainted car is shown and has turned before saving
        assertTrue(carShown(out) && waitFor(() -> field(out.findViewById(R.id.content_rel), "task") == null));
        // the 推荐 popup's tabs show their whole words
        tap(out.findViewById(R.id.rec_btn));
        android.app.Dialog rec = ShadowDialog.getLatestDialog();
        // Each of the two tabs is tapped and must still render on one line once selected.
        for (int id : new int[] {R.id.btn_recom, R.id.btn_activity}) {
            tap(rec.findViewById(id));
            assertEquals(1, ((TextView) rec.findViewById(id)).getLineCount());
        }
        tap(rec.findViewById(R.id.iv_reco_close));
        tap(out.findViewById(R.id.iv_save));
        tap(out.findViewById(R.id.iv_save));
        assertTrue(toast(str(R.string.save_succes)));
        String parts = Store.str(Store.list(Store.cars, "10001").get(0), "MallOnlyIDS");
        // The saved parts hold the new hub and nothing starting 1101#, so the old hub was replaced
        // rather than kept.
        assertTrue(parts, parts.contains("1102#1#6#0#1") && !parts.contains("1101#"));
        // The picked colour is saved as the string 0#80#45.
        assertEquals("0#80#45", Store.str(Store.list(Store.cars, "10001").get(0), "color"));
    }

    @Test
    public void exteriorBrandsThatCannotBeRead() {
        signIn("10001");
        OutsideSuiteActivity out = exterior();
        // From here the json:config_Modify_TypeBrand request is answered with the text 0, which
        // cannot be parsed as a brand list.
        StandInServer.on("json:config_Modify_TypeBrand", r -> "0");
        tap(rowAt(popup.findViewById(R.id.listview_tab_name), 1).findViewById(R.id.tabname));
        assertTrue(toast(str(R.string.data_parse_error)));
        // The parse failure shows data_parse_error and leaves the exterior screen open.
        assertFalse(out.isFinishing());
    }

    @Test
    public void modifyInterior() {
        signIn("10001");
        GarSysHomeActivity home = home();
        tap(home.findViewById(R.id.insuite_btn));
        NewInteriorSuiteActivity in = next(NewInteriorSuiteActivity.class);
        // The mid button is enabled and the gallery holds three items once the interior data has
        // loaded.
        assertTrue(waitFor(() -> in.findViewById(R.id.btn_mid_modify).isEnabled() && ((AdapterView<?>) in.findViewById(R.id.insuit_gallery)).getCount() == 3));
        tap(in.findViewById(R.id.btn_mid_modify));
        tap(in.findViewById(R.id.iv_save));
        assertTrue(toast(str(R.string.save_succes)));
        assertEquals("3", Store.str(Store.list(Store.cars, "10001").get(0), "trimstype"));
        // The mid choice saves trimstype 3 and goods G5003.
        assertEquals("G5003", Store.str(Store.list(Store.cars, "10001").get(0), "GoodOnlyIds"));
        tap(in.findViewById(R.id.btn_big_modify));
        tap(in.findViewById(R.id.iv_save));
        // The big choice then replaces them with G5002 and trimstype 2; the store may lag behind
        // the tap, hence the wait.
        assertTrue(waitFor(() -> "G5002".equals(Store.str(Store.list(Store.cars, "10001").get(0), "GoodOnlyIds"))));
        assertEquals("2", Store.str(Store.list(Store.cars, "10001").get(0), "trimstype"));
    }

    @Test
    public void saveModificationList() {
        signIn("10001");
        OutsideSuiteActivity out = exterior();
        // the popup hides the car's button: the back key closes it
        out.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        tap(find(out.getWindow().getDecorView(), "更改清单"));
        SaveListTipActivity tip = next(SaveListTipActivity.class);
        // The tip must show the total 8800; the decor view's text is the failure message.
        assertTrue(texts(tip.getWindow().getDecorView()), texts(tip.getWindow().getDecorView()).contains("8800"));
        tap(tip.findViewById(R.id.layout_listModify));
        next(com.android.superdrive.ui.mall.ModifyListActivity.class);
        // Opening ModifyListActivity leaves exactly one cart entry, G1101, for the account.
        assertEquals(1, Store.list(Store.cart, "10001").size());
        assertEquals("G1101", Store.str(Store.list(Store.cart, "10001").get(0), "GoodOnlyId"));
    }

    @Test
    public void photoBackgroundShared() {
        signIn("10001");
        GarSysHomeActivity home = home();
        assertTrue(waitFor(() -> title(home).equals("奥迪A4L")));
        tap(home.findViewById(R.id.more_setting));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.freeCamera_layout));
        ScreeShareActivity share = next(ScreeShareActivity.class);
        tap(share.findViewById(R.id.screeshot));
        // The screenshot shows a CarShotDialog; the test waits until carShot() finds it showing.
        assertTrue(waitFor(() -> carShot() != null));
        tap(carShot().findViewById(R.id.share_circle_layout));
        String pic = next(com.android.superdrive.ui.carsquare.RealModifyActivity.class).getIntent().getStringExtra("share_pic");
        // share_pic must name a file that was actually written with content.
        assertTrue(pic, new File(pic).length() > 0);
    }

    /**
     * Scans every dialog shown so far and returns the first CarShotDialog still on screen, or null
     * if there is none, so callers can wait on it.
     */
    static android.app.Dialog carShot() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.android.superdrive.ui.view.CarShotDialog && d.isShowing()) return d;
        }
        return null;
    }

    @Test
    public void shareApp() {
        signIn("10001");
        GarSysHomeActivity home = home();
        tap(home.findViewById(R.id.more_setting));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_layout));
        assertEquals(View.VISIBLE, home.findViewById(R.id.share_app_layout).getVisibility());
        tap(home.findViewById(R.id.share_to_wx_layout));
        // With the chat app's package absent, sharing to it shows the not-installed toast.
        assertTrue(toast("您没有安装微信"));
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new android.content.pm.ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        // Registering the package above, with its application info, in the shadow package manager
        // makes the app treat it as installed.
        shadowOf(app().getPackageManager()).installPackage(wx);
        tap(home.findViewById(R.id.more_setting));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_layout));
        tap(home.findViewById(R.id.share_to_wxcircle_layout));
        assertTrue(toast(str(R.string.share_success)));
        // After a successful share the share layout is hidden again.
        assertEquals(View.GONE, home.findViewById(R.id.share_app_layout).getVisibility());
    }

    @Test
    public void welcomeImagesAndUpdate() {
        // With versions set to 99 in the account area, the home screen is expected to show
        // UpdateDialog.
        Store.area("account").addProperty("versions", "99");
        signIn("10001");
        GarSysHomeActivity home = home();
        android.app.Dialog[] shown = {null};
        // The one-element array holds the dialog found inside the lambda, since a lambda cannot
        // assign a local variable.
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.android.superdrive.ui.view.UpdateDialog).findFirst().orElse(null)) != null));
        android.app.Dialog update = shown[0];
        // The update dialog cannot be cancelled, so its button is the only way on.
        assertTrue(!shadowOf(update).isCancelable());
        tap(update.findViewById(R.id.sure));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The confirm button starts ACTION_VIEW on the download link.
        assertEquals("http://download.example/superdrive.apk", view.getDataString());
        // 3 s after the start the welcome images are fetched and downloaded one by one
        later(4000);
        android.content.SharedPreferences sf = home.getSharedPreferences("welcomImg", 0);
        // An updateTime of 1500000000 in the welcomImg preferences shows that the image list was
        // fetched.
        assertTrue(waitFor(() -> sf.getLong("updateTime", 0) == 1500000000L));
        // Two DOWNLOAD_COMPLETE broadcasts, one per image, move the one-by-one download along.
        for (int n = 0; n < 2; n++) app().sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        assertTrue(waitFor(() -> sf.getString("imgList", "").split(",").length == 2));
        // imgList ends with a comma, and split drops the trailing empty part, so
        // "1_5.jpg,2_9.jpg," gives length 2.
        assertTrue(sf.getString("imgList", ""), sf.getString("imgList", "").matches("1_\\d+\\.jpg,2_\\d+\\.jpg,"));
    }

    @Test
    public void nearbyDealers() {
        // The four amap.* properties set the location the map screen starts from; the finally
        // block clears them whatever the outcome.
        System.setProperty("amap.latitude", "23.0215");
        System.setProperty("amap.longitude", "113.1214");
        System.setProperty("amap.city", "佛山市");
        System.setProperty("amap.citycode", "0757");
        try {
            com.android.superdrive.ui.mall.SelectModifyPointActivity map =
                    Robolectric.buildActivity(com.android.superdrive.ui.mall.SelectModifyPointActivity.class).setup().get();
            // poiItems is read by reflection; the wait ends once a non-empty list exists.
            assertTrue(waitFor(() -> ((java.util.List<?>) field(map, "poiItems")) != null && !((java.util.List<?>) field(map, "poiItems")).isEmpty()));
            tap(map.findViewById(R.id.nest));
            GarAddressListActivty dealers = next(GarAddressListActivty.class);
            ListView list = dealers.findViewById(R.id.listview);
            assertTrue(waitFor(() -> list.getAdapter().getCount() >= 2));
            String first = ((com.amap.api.services.core.PoiItem) list.getAdapter().getItem(0)).getTitle();
            // The nearest dealer, first in the list, must have 车城 in its title.
            assertTrue(first, first.contains("车城"));
            // far from any dealer
            Bundle far = new Bundle();
            far.putDouble("latitude", 39.9);
            far.putDouble("longitude", 116.4);
            // The far coordinates go in as extras, so the list screen searches there and finds no
            // dealers.
            Robolectric.buildActivity(GarAddressListActivty.class, new Intent(app(), GarAddressListActivty.class).putExtras(far)).setup();
            assertTrue(toast("已无更多数据！"));
        } finally {
            for (String k : new String[] {"amap.latitude", "amap.longitude", "amap.city", "amap.citycode"}) System.clearProperty(k);
        }
    }
}
