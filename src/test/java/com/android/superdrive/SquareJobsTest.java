package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.dtos.GoodsDetailsDto;
import com.android.superdrive.ui.carsquare.CarSquareFragment;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.carsquare.NearPositionSearchActivity;
import com.android.superdrive.ui.carsquare.NewSquareCommentActivity;
import com.android.superdrive.ui.carsquare.RealModifyActivity;
import com.android.superdrive.ui.carsquare.RemindSomeoneActivity;
import com.android.superdrive.ui.carsquare.SelectPhotoActivity;
import com.android.superdrive.ui.carsquare.WhoCanSeeActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.ta.common.TAStringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;

import standin.Store;

/** S1-S9: the car square, from the garage home's "circle" entry, against the server stand-in. */
public class SquareJobsTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String str(int id) {
        return app().getString(id);
    }

    /** Waits for the toast ToastUtils posts to the main thread. */
    static boolean toastIs(String text) {
        return waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** What a sign-in leaves (NewLoginActivity.saveUserInfo) for a seeded account. */
    static void signIn(String id) {
        Store.User u = Store.byId(id);
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("login_type", 0);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        SharedPreferencesUtils.saveSharedPreferences("user_password", u.password);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        SharedPreferencesUtils.saveSharedPreferences("key_auth", TAStringUtils.hashKeyForDisk(u.key + u.only_id + u.account));
    }

    /** The garage home's "circle" entry opens the hub, whose first tab is the public square. */
    static CarsIMActivity openHub() {
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        home.findViewById(R.id.cs_layout).performClick();
        return Robolectric.buildActivity(CarsIMActivity.class, next(CarsIMActivity.class)).setup().get();
    }

    static Intent next(Class<?> c) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The texts of every row the list's adapter makes, scrolled into view or not. */
    static String shown(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            sb.append(texts(lv.getAdapter().getView(i, null, lv)));
        return sb.toString();
    }

    /** The row (made by the list's adapter, headers skipped) that shows the text. */
    static View row(Activity a, int listId, String text) {
        ListView lv = a.findViewById(listId);
        return lv.getAdapter().getView(at(lv, text), null, lv);
    }

    static int at(ListView lv, String text) {
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
        throw new AssertionError("no row shows " + text);
    }

    static void clickInPopup(int id) {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        p.getContentView().findViewById(id).performClick();
    }

    static CarsIMActivity squareAs(String id) {
        signIn(id);
        CarsIMActivity hub = openHub();
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("新车贴膜完成")));
        return hub;
    }

    @Test
    public void s1BrowsePublicSquare() {
        CarsIMActivity hub = openHub();
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("新车贴膜完成")));
        String s = shown(hub, R.id.listview_carsquare);
        assertTrue(s.contains("新到一批锻造轮毂") && s.contains("老陈改装") && s.contains("阿丽"));
        assertFalse(s.contains("只给车友看") || s.contains("记一下改装花费"));
        ListView lv = hub.findViewById(R.id.listview_carsquare);
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // "查看更多" after the last post
        assertTrue(toastIs(str(R.string.no_more_data)));
    }

    @Test
    public void s2BrowseFriendsCircle() {
        Store.friends.computeIfAbsent("10001", k -> new HashSet<>()).add("10002");
        Store.friends.computeIfAbsent("10002", k -> new HashSet<>()).add("10001");
        signIn("10001");
        CarsIMActivity hub = openHub();
        hub.findViewById(R.id.rb_circle).performClick();
        assertTrue(waitFor(() -> hub.findViewById(R.id.listview_carcircle) != null
                && shown(hub, R.id.listview_carcircle).contains("只给车友看")));
        String s = shown(hub, R.id.listview_carcircle);
        assertTrue(s.contains("新车贴膜完成") && s.contains("阿丽"));
        assertFalse(s.contains("新到一批锻造轮毂") || s.contains("记一下改装花费"));
        row(hub, R.id.listview_carcircle, "只给车友看").findViewById(R.id.comment_layout).performClick();
        assertEquals("30002", next(NewSquareCommentActivity.class).getStringExtra("SquareId"));
    }

    /** The device's pictures, as MediaStore lists them. */
    public static class Gallery extends ContentProvider {
        static final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { rows.moveToPosition(-1); return rows; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void s3PostWithPhotosPlaceAndWhoCanSee() throws Exception {
        System.setProperty("amap.latitude", "23.0215");
        System.setProperty("amap.longitude", "113.1214");
        System.setProperty("amap.city", "佛山市");
        System.setProperty("amap.citycode", "0757");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        for (String n : new String[] {"a.jpg", "b.jpg"}) {
            File f = new File(dir, n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Gallery.rows.addRow(new Object[] {f.getAbsolutePath()});
        }
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        signIn("10001");
        RealModifyActivity post = Robolectric.buildActivity(RealModifyActivity.class).setup().get();
        post.findViewById(R.id.tv_send).performClick();
        assertTrue(toastIs(str(R.string.non_sharemessage)));

        post.findViewById(R.id.iv_camera).performClick();
        Intent pick = next(SelectPhotoActivity.class);
        SelectPhotoActivity photos = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        GridView gv = photos.findViewById(R.id.gv_photos);
        assertTrue(waitFor(() -> gv.getAdapter().getCount() == 2));
        for (int i = 0; i < 2; i++) gv.getAdapter().getView(i, null, gv).findViewById(R.id.id_item_image).performClick();
        photos.findViewById(R.id.tv_complete).performClick();
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(3, ((GridView) post.findViewById(R.id.photo_gv)).getAdapter().getCount());

        post.findViewById(R.id.tv_location).performClick();
        Intent where = next(NearPositionSearchActivity.class);
        NearPositionSearchActivity near = Robolectric.buildActivity(NearPositionSearchActivity.class, where).setup().get();
        ListView places = near.findViewById(R.id.lv_location);
        assertTrue(waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 2));
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        shadowOf(post).receiveResult(where, shadowOf(near).getResultCode(), shadowOf(near).getResultIntent());
        String place = ((TextView) post.findViewById(R.id.tv_location)).getText().toString();
        assertTrue(place.startsWith("佛山市 · "));

        post.findViewById(R.id.rl_whocansee).performClick();
        Intent see = next(WhoCanSeeActivity.class);
        WhoCanSeeActivity who = Robolectric.buildActivity(WhoCanSeeActivity.class, see).setup().get();
        who.findViewById(R.id.caryou_layout).performClick();
        who.findViewById(R.id.completed).performClick();
        shadowOf(post).receiveResult(see, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        assertEquals("车友", ((TextView) post.findViewById(R.id.tv_see)).getText().toString());

        post.findViewById(R.id.rl_reminds).performClick();
        RemindSomeoneActivity remind = Robolectric.buildActivity(RemindSomeoneActivity.class, next(RemindSomeoneActivity.class)).setup().get();
        remind.findViewById(R.id.completed).performClick();
        assertTrue(remind.isFinishing());

        ((EditText) post.findViewById(R.id.et_share)).setText("今天洗车了");
        post.findViewById(R.id.tv_send).performClick();
        assertTrue(toastIs(str(R.string.share_success)));
        assertTrue(post.isFinishing());
        com.google.gson.JsonObject p = standin.SquareApi.posts.get(standin.SquareApi.posts.size() - 1);
        assertEquals("今天洗车了|2|" + place, Store.str(p, "Message") + "|" + Store.str(p, "See") + "|" + Store.str(p, "position"));
        assertEquals(2, Store.str(p, "Pics").split(",").length);
    }

    @Test
    public void s4ForwardPostAndShareGoods() {
        CarsIMActivity hub = squareAs("10001");
        row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.iv_more).performClick();
        clickInPopup(R.id.tv_transpond);
        Intent fwd = next(RealModifyActivity.class);
        RealModifyActivity post = Robolectric.buildActivity(RealModifyActivity.class, fwd).setup().get();
        ((EditText) post.findViewById(R.id.et_share)).setText("违禁词");
        post.findViewById(R.id.tv_send).performClick();
        assertTrue(toastIs(str(R.string.has_sensitive_word)));
        ((EditText) post.findViewById(R.id.et_share)).setText("好店推荐");
        post.findViewById(R.id.tv_send).performClick();
        assertTrue(toastIs("转发成功！"));
        shadowOf(hub).receiveResult(fwd, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("好店推荐")));
        assertTrue(texts(row(hub, R.id.listview_carsquare, "好店推荐")).contains("新到一批锻造轮毂"));

        GoodsDetailsDto goods = new GoodsDetailsDto();
        goods.setGoodOnlyId("no-such-goods");
        goods.setPrice("0");
        goods.setPrice2("0");
        Intent share = new Intent(app(), RealModifyActivity.class).putExtra("istranspond", true).putExtra("GoodsDetailsDto", goods);
        RealModifyActivity sp = Robolectric.buildActivity(RealModifyActivity.class, share).setup().get();
        sp.findViewById(R.id.tv_send).performClick();
        assertTrue(toastIs("该商品不存在！"));
        goods.setGoodOnlyId("G1101");
        goods.setGoodName("BBS CH-R 19寸");
        share = new Intent(app(), RealModifyActivity.class).putExtra("istranspond", true).putExtra("GoodsDetailsDto", goods);
        sp = Robolectric.buildActivity(RealModifyActivity.class, share).setup().get();
        ((EditText) sp.findViewById(R.id.et_share)).setText("这款轮毂不错");
        sp.findViewById(R.id.tv_send).performClick();
        assertTrue(toastIs("转发成功！"));
        ((CarSquareFragment) hub.getSupportFragmentManager().findFragmentByTag("0")).onRefresh();
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("这款轮毂不错")));
        String card = texts(row(hub, R.id.listview_carsquare, "这款轮毂不错"));
        assertTrue(card.contains("BBS CH-R 19寸") && card.contains("￥8800") && card.contains("配件商城"));
    }

    @Test
    public void s5LikePost() {
        CarsIMActivity hub = squareAs("10002");
        row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.parise_layout).performClick();
        assertTrue(toastIs(str(R.string.parise_success)));
        assertEquals("3", ((TextView) row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.tv_praise)).getText().toString());
        row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.parise_layout).performClick();
        assertTrue(toastIs(str(R.string.have_parised)));
        row(hub, R.id.listview_carsquare, "新车贴膜完成").findViewById(R.id.parise_layout).performClick();
        assertTrue(toastIs(str(R.string.parise_success)));
        assertEquals("6", ((TextView) row(hub, R.id.listview_carsquare, "新车贴膜完成").findViewById(R.id.tv_praise)).getText().toString());
    }

    @Test
    public void s6ReadWriteReplyDeleteComments() {
        CarsIMActivity hub = squareAs("10002");
        row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.comment_layout).performClick();
        NewSquareCommentActivity c = Robolectric.buildActivity(NewSquareCommentActivity.class, next(NewSquareCommentActivity.class)).setup().get();
        assertTrue(waitFor(() -> shown(c, R.id.lv_listview).contains("谢谢，欢迎到店") && shown(c, R.id.lv_listview).contains("轮毂颜色真好看")));
        c.findViewById(R.id.tv_send).performClick();
        assertTrue(toastIs(str(R.string.null_comment)));

        ListView lv = c.findViewById(R.id.lv_listview);
        lv.performItemClick(row(c, R.id.lv_listview, "谢谢，欢迎到店"), at(lv, "谢谢，欢迎到店"), 0);
        ((EditText) c.findViewById(R.id.et_comment)).setText("周末过去");
        c.findViewById(R.id.tv_send).performClick();
        assertTrue(toastIs(str(R.string.comment_success)));
        assertTrue(waitFor(() -> shown(c, R.id.lv_listview).contains("周末过去")));
        assertTrue(texts(row(c, R.id.lv_listview, "周末过去")).contains("老陈改装"));

        lv.performItemClick(row(c, R.id.lv_listview, "周末过去"), at(lv, "周末过去"), 0);
        clickInPopup(R.id.tv_delete);
        assertTrue(toastIs("删除评论成功！"));
        assertFalse(shown(c, R.id.lv_listview).contains("周末过去"));
    }

    @Test
    public void s7DeleteMyPost() {
        CarsIMActivity hub = squareAs("10001");
        row(hub, R.id.listview_carsquare, "第一次来车友广场报到").findViewById(R.id.iv_more).performClick();
        clickInPopup(R.id.tv_delete);
        assertTrue(toastIs(str(R.string.delete_success)));
        assertFalse(shown(hub, R.id.listview_carsquare).contains("第一次来车友广场报到"));
        assertTrue(shown(hub, R.id.listview_carsquare).contains("新车贴膜完成"));
    }

    @Test
    public void s8SharePostToWeChat() {
        CarsIMActivity hub = squareAs("10001");
        row(hub, R.id.listview_carsquare, "新车贴膜完成").findViewById(R.id.iv_more).performClick();
        clickInPopup(R.id.tv_shareToWX);
        assertTrue(toastIs("您没有安装微信"));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wx);
        row(hub, R.id.listview_carsquare, "新车贴膜完成").findViewById(R.id.iv_more).performClick();
        clickInPopup(R.id.tv_shareToWX_friends);
        assertTrue(toastIs(str(R.string.share_success)));
    }

    @Test
    public void s9ViewPicturesAndSaveOne() {
        CarsIMActivity hub = openHub();
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("新到一批锻造轮毂")));
        row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.iv_car).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView indicator = d.findViewById(R.id.indicator);
        assertEquals("1/2", indicator.getText().toString());
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        d.findViewById(R.id.save_btn).performClick();
        clickInPopup(R.id.save_gallery);
        assertTrue(toastIs(str(R.string.save_succes)));
        String url = "http://resource.example/square/30001b.jpg";
        assertTrue(new File(FileUtils.SDPATH + TAStringUtils.hashKeyForDisk(url) + ".jpg").isFile());
    }
}
