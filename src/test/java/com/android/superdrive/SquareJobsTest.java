/*
 * Drives the car square screens under Robolectric: seeds the server's data where a test needs it,
 * signs in or stays a guest, opens the screens, taps through rows, popups and follow-on
 * activities, and checks toasts, list texts and what the server recorded. Most tests enter through
 * the garage home and the hub; the posting and goods-sharing steps build RealModifyActivity
 * directly. The static helpers share the list work: shown reads every adapter row, at finds a
 * row's position past the headers, row waits until that position on screen shows the text, and
 * clickInPopup taps inside the newest popup. Results of started screens are fed back by hand with
 * receiveResult, using the intent each screen was started with.
 */
package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.common.TAStringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;

import standin.Store;

/** The car square, from the garage home's "circle" entry, against the server stand-in. */
public class SquareJobsTest extends AppTest {

    /** What a sign-in leaves (NewLoginActivity.saveUserInfo) for a seeded account. */
    static Store.User signIn(String id) {
        // Starts from AppTest's sign-in for the seeded account, then adds the login type and
        // password; 0 is the same login_type that StartAppTest stores before a signed-in start.
        Store.User u = AppTest.signIn(id);
        SharedPreferencesUtils.saveSharedPreferences("login_type", 0);
        SharedPreferencesUtils.saveSharedPreferences("user_password", u.password);
        return u;
    }

    /** The garage home's "circle" entry opens the hub, whose first tab is the public square. */
    static CarsIMActivity openHub() {
        // setup() takes the home through create, start, resume and visible, so its views exist
        // before the tap on the circle entry.
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        tap(home.findViewById(R.id.cs_layout));
        return next(CarsIMActivity.class);
    }

    /** The texts of every row the list's adapter makes, scrolled into view or not. */
    static String shown(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        // The adapter is asked directly with a null convertView, so rows scrolled out of view are
        // read too; while the list has no adapter the result is an empty string rather than an
        // exception, which lets a wait poll it before the data arrives.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            sb.append(texts(lv.getAdapter().getView(i, null, lv)));
        return sb.toString();
    }

    /** The row of the list (headers skipped) that shows the text, as the screen shows it once it does. */
    static View row(Activity a, int listId, String text) {
        ListView lv = a.findViewById(listId);
        // The position comes from the adapter, but the on-screen child at that position may still
        // hold an older view until the list lays out again, so the wait polls rowAt until it shows
        // the text.
        int pos = at(lv, text);
        waitFor(() -> texts(rowAt(lv, pos)).contains(text));
        return rowAt(lv, pos);
    }

    static int at(ListView lv, String text) {
        // Starting at getHeaderViewsCount skips the headers, which the list's adapter counts
        // first; the first match wins, and no match fails the test with an AssertionError naming
        // the text.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
        throw new AssertionError("no row shows " + text);
    }

    static void clickInPopup(int id) {
        // Only the most recently shown popup is searched, so this must follow the tap that opened
        // it and come before any other popup opens.
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        tap(p.getContentView().findViewById(id));
    }

    static CarsIMActivity squareAs(String id) {
        // Signing in before the hub opens makes it load as that user; the wait on a seeded post
        // shows that the first page has arrived.
        signIn(id);
        CarsIMActivity hub = openHub();
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("新车贴膜完成")));
        return hub;
    }

    @Test
    public void browsePublicSquare() {
        CarsIMActivity hub = openHub();
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("新车贴膜完成")));
        String s = shown(hub, R.id.listview_carsquare);
        assertTrue(s.contains("新到一批锻造轮毂") && s.contains("老陈改装") && s.contains("阿丽"));
        // Neither post may appear on the public square; browseFriendsCircle finds the first one on
        // the friends tab, and the second appears in neither list.
        assertFalse(s.contains("只给车友看") || s.contains("记一下改装花费"));
        ListView lv = hub.findViewById(R.id.listview_carsquare);
        tap(rowAt(lv, lv.getAdapter().getCount() - 1)); // "查看更多" after the last post
        // With every post already on the first page, asking for more gives the no_more_data toast
        // instead of new rows.
        assertTrue(toast(str(R.string.no_more_data)));
    }

    @Test
    public void browseFriendsCircle() {
        // Friendship is stored in both directions; computeIfAbsent creates a user's set on first
        // use, so seeding again only adds to it.
        Store.friends.computeIfAbsent("10001", k -> new HashSet<>()).add("10002");
        Store.friends.computeIfAbsent("10002", k -> new HashSet<>()).add("10001");
        signIn("10001");
        CarsIMActivity hub = openHub();
        tap(hub.findViewById(R.id.rb_circle));
        // The friends list may not be found yet right after the tab tap, so the wait checks that
        // it exists before reading it.
        assertTrue(waitFor(() -> hub.findViewById(R.id.listview_carcircle) != null
                && shown(hub, R.id.listview_carcircle).contains("只给车友看")));
        String s = shown(hub, R.id.listview_carcircle);
        assertTrue(s.contains("新车贴膜完成") && s.contains("阿丽"));
        // Two posts of the public square are absent here, and the friends-only post is present.
        assertFalse(s.contains("新到一批锻造轮毂") || s.contains("记一下改装花费"));
        tap(row(hub, R.id.listview_carcircle, "只给车友看").findViewById(R.id.comment_layout));
        Intent comments = next();
        assertEquals(NewSquareCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment area starts the comment screen with the post's id as SquareId; 30002 must be
        // the friends-only post.
        assertEquals("30002", comments.getStringExtra("SquareId"));
    }

    /** The device's pictures, as MediaStore lists them. */
    public static class Gallery extends ContentProvider {
        /**
         * A single DATA column holding each picture's file path, the column MediaStore image
         * queries read.
         */
        static final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});

        public boolean onCreate() { return true; }
        /**
         * Every query ignores its URI, projection and selection and returns the one shared cursor,
         * rewound to before its first row, so a repeated query reads all rows again.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { rows.moveToPosition(-1); return rows; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void postWithPhotosPlaceAndWhoCanSee() throws Exception {
        // The place check below expects the label to start with the city set here.
        System.setProperty("amap.latitude", "23.0215");
        System.setProperty("amap.longitude", "113.1214");
        System.setProperty("amap.city", "佛山市");
        System.setProperty("amap.citycode", "0757");
        // Two real 40x30 JPEGs are written under DCIM/Camera and their paths listed in Gallery, so
        // the picker's grid finds exactly two pictures.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        for (String n : new String[] {"a.jpg", "b.jpg"}) {
            File f = new File(dir, n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Gallery.rows.addRow(new Object[] {f.getAbsolutePath()});
        }
        // Registering under the "media" authority routes MediaStore queries through the content
        // resolver to Gallery.
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        signIn("10001");
        RealModifyActivity post = Robolectric.buildActivity(RealModifyActivity.class).setup().get();
        tap(post.findViewById(R.id.tv_send));
        // An empty post is refused with a toast and the screen stays open for the steps below.
        assertTrue(toast(str(R.string.non_sharemessage)));

        tap(post.findViewById(R.id.iv_camera));
        SelectPhotoActivity photos = next(SelectPhotoActivity.class);
        Intent pick = photos.getIntent();
        GridView gv = photos.findViewById(R.id.gv_photos);
        assertTrue(waitFor(() -> gv.getAdapter().getCount() == 2));
        for (int i = 0; i < 2; i++) tap(rowAt(gv, i).findViewById(R.id.id_item_image));
        tap(photos.findViewById(R.id.tv_complete));
        // The result is delivered with the intent the picker was started with and no data, yet the
        // grid then holds both photos plus the add cell, hence 3.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(3, ((GridView) post.findViewById(R.id.photo_gv)).getAdapter().getCount());
        ImageLoader.getInstance().pause();   // a picked photo opens full screen: it comes after the page is laid out, and is fitted to it
        tap((GridView) post.findViewById(R.id.photo_gv), 0);
        android.app.Dialog big = ShadowDialog.getLatestDialog();
        // While loading is paused the dialog gets laid out; once it resumes, an MSCALE_X above 1
        // shows the 40x30 bitmap was enlarged to fit.
        later(100);
        ImageLoader.getInstance().resume();
        ImageView image = big.findViewById(R.id.image);
        float[] m = new float[9];
        assertTrue(waitFor(() -> { image.getImageMatrix().getValues(m); return image.getDrawable() != null && m[Matrix.MSCALE_X] > 1; }));
        big.dismiss();
        tap((GridView) post.findViewById(R.id.photo_gv), 2);   // the add cell: 从相册选择 opens the album again
        clickInPopup(R.id.tv_selectPhoto);
        // The album choice from the add cell's popup starts the picker again; it is not used
        // further.
        next(SelectPhotoActivity.class);

        tap(post.findViewById(R.id.tv_location));
        NearPositionSearchActivity near = next(NearPositionSearchActivity.class);
        Intent where = near.getIntent();
        ListView places = near.findViewById(R.id.lv_location);
        // The wait needs more than two places before the one at index 1 is chosen and its result
        // code and intent passed back; the label then reads the city, a middle dot, then the
        // place.
        assertTrue(waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 2));
        tap(places, 1);
        shadowOf(post).receiveResult(where, shadowOf(near).getResultCode(), shadowOf(near).getResultIntent());
        String place = ((TextView) post.findViewById(R.id.tv_location)).getText().toString();
        assertTrue(place.startsWith("佛山市 · "));

        tap(post.findViewById(R.id.rl_whocansee));
        WhoCanSeeActivity who = next(WhoCanSeeActivity.class);
        Intent see = who.getIntent();
        tap(who.findViewById(R.id.caryou_layout));
        tap(who.findViewById(R.id.completed));
        // Choosing the friends option sets the label to 车友; the same choice is sent as See value
        // 2, checked at the end.
        shadowOf(post).receiveResult(see, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        assertEquals("车友", ((TextView) post.findViewById(R.id.tv_see)).getText().toString());

        tap(post.findViewById(R.id.rl_reminds));
        RemindSomeoneActivity remind = next(RemindSomeoneActivity.class);
        // Completing the remind screen with nobody chosen only finishes it; no result is fed back.
        tap(remind.findViewById(R.id.completed));
        assertTrue(remind.isFinishing());

        ((EditText) post.findViewById(R.id.et_share)).setText("违禁词");   // refused, then sent again
        tap(post.findViewById(R.id.tv_send));
        assertTrue(toast(str(R.string.has_sensitive_word)));
        ((EditText) post.findViewById(R.id.et_share)).setText("今天洗车了");
        tap(post.findViewById(R.id.tv_send));
        assertTrue(toast(str(R.string.share_success)));
        assertTrue(post.isFinishing());
        // The last entry of SquareApi.posts is the post just sent; joining the fields with "|"
        // checks message, See and position in one comparison, and Pics holds two comma-separated
        // entries, so the add cell is not sent.
        com.google.gson.JsonObject p = standin.SquareApi.posts.get(standin.SquareApi.posts.size() - 1);
        assertEquals("今天洗车了|2|" + place, Store.str(p, "Message") + "|" + Store.str(p, "See") + "|" + Store.str(p, "position"));
        assertEquals(2, Store.str(p, "Pics").split(",").length);
    }

    @Test
    public void forwardPostAndShareGoods() {
        CarsIMActivity hub = squareAs("10001");
        tap(row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.iv_more));
        // The row's more button opens a popup whose forward item starts RealModifyActivity for
        // that post.
        clickInPopup(R.id.tv_transpond);
        RealModifyActivity post = next(RealModifyActivity.class);
        Intent fwd = post.getIntent();
        ((EditText) post.findViewById(R.id.et_share)).setText("违禁词");
        tap(post.findViewById(R.id.tv_send));
        assertTrue(toast(str(R.string.has_sensitive_word)));
        ((EditText) post.findViewById(R.id.et_share)).setText("好店推荐");
        tap(post.findViewById(R.id.tv_send));
        // A forward confirms with its own toast text, not share_success.
        assertTrue(toast("转发成功！"));
        // Feeding the forward's result to the hub makes the square show the new post, whose row
        // also carries the forwarded post's text.
        shadowOf(hub).receiveResult(fwd, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("好店推荐")));
        assertTrue(texts(row(hub, R.id.listview_carsquare, "好店推荐")).contains("新到一批锻造轮毂"));

        GoodsDetailsDto goods = new GoodsDetailsDto();
        goods.setGoodOnlyId("no-such-goods");
        goods.setPrice("0");
        goods.setPrice2("0");
        Intent share = new Intent(app(), RealModifyActivity.class).putExtra("istranspond", true).putExtra("GoodsDetailsDto", goods);
        // Each goods share builds a fresh posting screen from an intent carrying istranspond and
        // the Dto.
        RealModifyActivity sp = Robolectric.buildActivity(RealModifyActivity.class, share).setup().get();
        tap(sp.findViewById(R.id.tv_send));
        // A goods id the server does not know is refused with a toast.
        assertTrue(toast("该商品不存在！"));
        goods.setGoodOnlyId("G1101");
        goods.setGoodName("BBS CH-R 19寸");
        share = new Intent(app(), RealModifyActivity.class).putExtra("istranspond", true).putExtra("GoodsDetailsDto", goods);
        sp = Robolectric.buildActivity(RealModifyActivity.class, share).setup().get();
        ((EditText) sp.findViewById(R.id.et_share)).setText("这款轮毂不错");
        tap(sp.findViewById(R.id.tv_send));
        assertTrue(toast("转发成功！"));
        ((CarSquareFragment) hub.getSupportFragmentManager().findFragmentByTag("0")).onRefresh();
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("这款轮毂不错")));
        String card = texts(row(hub, R.id.listview_carsquare, "这款轮毂不错"));
        // The card shows ￥8800 although both Dto prices stay 0, so the shown price is not taken
        // from the Dto.
        assertTrue(card.contains("BBS CH-R 19寸") && card.contains("￥8800") && card.contains("配件商城"));
    }

    @Test
    public void likePost() {
        CarsIMActivity hub = squareAs("10002");
        // Rows are looked up again after every tap, as the list may redraw them; one like raises
        // the count to 3 and a second is refused with have_parised.
        tap(row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.parise_layout));
        assertTrue(toast(str(R.string.parise_success)));
        assertEquals("3", ((TextView) row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.tv_praise)).getText().toString());
        tap(row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.parise_layout));
        assertTrue(toast(str(R.string.have_parised)));
        tap(row(hub, R.id.listview_carsquare, "新车贴膜完成").findViewById(R.id.parise_layout));
        assertTrue(toast(str(R.string.parise_success)));
        assertEquals("6", ((TextView) row(hub, R.id.listview_carsquare, "新车贴膜完成").findViewById(R.id.tv_praise)).getText().toString());
    }

    @Test
    public void readWriteReplyDeleteComments() {
        CarsIMActivity hub = squareAs("10002");
        tap(row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.comment_layout));
        NewSquareCommentActivity c = next(NewSquareCommentActivity.class);
        // Waiting for two seeded comments shows the list has loaded before the empty-send check.
        assertTrue(waitFor(() -> shown(c, R.id.lv_listview).contains("谢谢，欢迎到店") && shown(c, R.id.lv_listview).contains("轮毂颜色真好看")));
        tap(c.findViewById(R.id.tv_send));
        // Sending with an empty box gives the null_comment toast.
        assertTrue(toast(str(R.string.null_comment)));

        ListView lv = c.findViewById(R.id.lv_listview);
        // Tapping a comment makes it the reply target for the draft typed next.
        tap(lv, at(lv, "谢谢，欢迎到店"));
        ((EditText) c.findViewById(R.id.et_comment)).setText("周末过去");
        tap(c.findViewById(R.id.et_comment)); // to move the cursor: the draft and its reply target stay
        tap(c.findViewById(R.id.tv_send));
        assertTrue(toast(str(R.string.comment_success)));
        assertTrue(waitFor(() -> shown(c, R.id.lv_listview).contains("周末过去")));
        // The reply's row must also show 老陈改装.
        assertTrue(texts(row(c, R.id.lv_listview, "周末过去")).contains("老陈改装"));

        tap(lv, at(lv, "周末过去"));
        // Tapping the new comment opens a popup with delete; afterwards the comment is gone from
        // the list.
        clickInPopup(R.id.tv_delete);
        assertTrue(toast("删除评论成功！"));
        assertFalse(shown(c, R.id.lv_listview).contains("周末过去"));
    }

    @Test
    public void deleteMyPost() {
        CarsIMActivity hub = squareAs("10001");
        // User 10001 deletes one of its own posts from the more popup; the other posts stay
        // listed.
        tap(row(hub, R.id.listview_carsquare, "第一次来车友广场报到").findViewById(R.id.iv_more));
        clickInPopup(R.id.tv_delete);
        assertTrue(toast(str(R.string.delete_success)));
        assertFalse(shown(hub, R.id.listview_carsquare).contains("第一次来车友广场报到"));
        assertTrue(shown(hub, R.id.listview_carsquare).contains("新车贴膜完成"));
    }

    @Test
    public void sharePostToWeChat() {
        CarsIMActivity hub = squareAs("10001");
        tap(row(hub, R.id.listview_carsquare, "新车贴膜完成").findViewById(R.id.iv_more));
        clickInPopup(R.id.tv_shareToWX);
        // With no package named com.tencent.mm installed, the WeChat share gives only the
        // not-installed toast.
        assertTrue(toast("您没有安装微信"));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // A bare PackageInfo in the shadow package manager is enough for the check; the share then
        // goes through ShareSDK's Platform, whose share() answers with onComplete on the main
        // thread.
        shadowOf(app().getPackageManager()).installPackage(wx);
        tap(row(hub, R.id.listview_carsquare, "新车贴膜完成").findViewById(R.id.iv_more));
        clickInPopup(R.id.tv_shareToWX_friends);
        assertTrue(toast(str(R.string.share_success)));
        // Clearing the shown toasts means the next share_success check can pass only on a new
        // toast.
        org.robolectric.shadows.ShadowToast.reset();   // the friends circle's popup shares to a WeChat friend too
        tap(hub.findViewById(R.id.rb_circle));
        assertTrue(waitFor(() -> hub.findViewById(R.id.listview_carcircle) != null
                && shown(hub, R.id.listview_carcircle).contains("新车贴膜完成")));
        tap(row(hub, R.id.listview_carcircle, "新车贴膜完成").findViewById(R.id.iv_more));
        clickInPopup(R.id.tv_shareToWX_friends);
        assertTrue(toast(str(R.string.share_success)));
    }

    @Test
    public void viewPicturesAndSaveOne() {
        CarsIMActivity hub = openHub();
        assertTrue(waitFor(() -> shown(hub, R.id.listview_carsquare).contains("新到一批锻造轮毂")));
        tap(row(hub, R.id.listview_carsquare, "新到一批锻造轮毂").findViewById(R.id.iv_car));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView indicator = d.findViewById(R.id.indicator);
        // The post has two pictures, so the indicator reads 1/2 and, after paging, 2/2.
        assertEquals("1/2", indicator.getText().toString());
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        tap(d.findViewById(R.id.save_btn));
        clickInPopup(R.id.save_gallery);
        assertTrue(toast(str(R.string.save_succes)));
        String url = "http://resource.example/square/30001b.jpg";
        // The saved file is named by hashKeyForDisk of the second picture's URL plus .jpg under
        // FileUtils.SDPATH, so the check rebuilds that path.
        assertTrue(new File(FileUtils.SDPATH + TAStringUtils.hashKeyForDisk(url) + ".jpg").isFile());
    }
}
