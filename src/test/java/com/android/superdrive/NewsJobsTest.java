/*
 * Drives the news, notice and message-setting screens under Robolectric, mostly from their entry
 * screens: each test builds an activity, waits for server answers in its views and checks the
 * started Intents, toast text, web view loads, local database rows or switch backgrounds. Article
 * rows are counted and tapped past the list's header views, so positions start at
 * getHeaderViewsCount(). Sharing depends on whether a package named com.tencent.mm is installed,
 * so that package is added midway. Tests with signIn act as account 10001, whose notices and
 * system messages the assertions rely on.
 */
package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.OfficialPushDto;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.carsquare.ComWebLoadHtmlActivity;
import com.android.superdrive.ui.carsquare.InformationSearchActivity;
import com.android.superdrive.ui.carsquare.MesSetActivity;
import com.android.superdrive.ui.carsquare.OfficialPushActivity;
import com.android.superdrive.ui.carsquare.SystemInfoListActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.view.HorizontalListView;
import com.android.superdrive.ui.view.MyAdGallery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** News and notices, from their entry screens against the server stand-in. */
public class NewsJobsTest extends AppTest {

    static int bg(View v) {
        // Returns the resource id the view's background drawable was created from, so switch state
        // can be compared with R.drawable.switch_on and switch_off.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Garage home → hub → news tab: every category's articles under the ad banner; a category shows its own; a row and an ad open the article. */
    @Test
    public void newsByCategoryWithAdBanner() {
        Activity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        // The hub entry is polled until it exists in the home layout.
        assertTrue(waitFor(() -> home.findViewById(R.id.cs_layout) != null));
        tap(home.findViewById(R.id.cs_layout));
        // The hub is built from the Intent the entry tap started.
        Activity hub = Robolectric.buildActivity(CarsIMActivity.class, next()).setup().get();
        tap(hub.findViewById(R.id.rb_information));
        assertTrue(waitFor(() -> hub.findViewById(R.id.lv_content) != null
                && texts(hub.findViewById(R.id.lv_content)).contains("轮毂清洗小技巧")));
        ListView list = hub.findViewById(R.id.lv_content);
        // Only data rows count: the header and footer views are subtracted from the adapter count,
        // leaving the six articles of all categories.
        assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        MyAdGallery ads = hub.findViewById(R.id.mall_gallery);
        // Ads arrive in their own answer, so the gallery is polled until it has at least one item.
        assertTrue(waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() > 0));
        tap(ads, 0);
        assertEquals("http://news.example/article/2.html", next().getStringExtra("path"));
        tap(ads, 1);
        assertEquals("G1101", next().getStringExtra("GoodOnlyId"));   // the second ad opens its goods
        HorizontalListView types = hub.findViewById(R.id.lv_article_type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tabs answer a second after the list
        // Scans the tab children for 改装 and taps that tab's tv_type; if none matches, nothing is
        // tapped and the wait below fails with the tab text as its message.
        for (int i = 0; i < types.getChildCount(); i++)
            if (texts(types.getChildAt(i)).contains("改装")) tap(types.getChildAt(i).findViewById(R.id.tv_type));
        assertTrue(texts(types), waitFor(() -> texts(list).contains("尾翼改装合法吗")));
        String shown = texts(list);
        assertTrue(shown, shown.contains("轮毂怎么选") && !shown.contains("宝马X3国产版试驾"));
        // Position getHeaderViewsCount() is the first data row, here article 6 with 2 likes.
        tap(list, list.getHeaderViewsCount());
        Intent open = next();
        assertEquals(ComWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6", open.getStringExtra("Nid"));
        assertEquals("2", open.getStringExtra("Praise"));
    }

    /** A search lists the matching articles; a row opens the article; a blank search clears the list. */
    @Test
    public void searchTheNews() {
        Activity a = Robolectric.buildActivity(InformationSearchActivity.class).setup().get();
        EditText et = a.findViewById(R.id.et_article_search);
        ListView list = a.findViewById(R.id.lv_info);
        et.setText("轮毂");
        // The search runs from the keyboard's search action, not from a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> texts(list).contains("轮毂清洗小技巧")));
        String shown = texts(list);
        assertTrue(shown, shown.contains("轮毂怎么选") && !shown.contains("尾翼改装合法吗"));
        tap(list, list.getHeaderViewsCount());
        Intent open = next();
        assertEquals(ComWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6", open.getStringExtra("Nid"));
        // A single space counts as blank, and searching with it leaves no data rows.
        et.setText(" ");
        tap(a.findViewById(R.id.tv_search));
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** An article's comment bar: like once (twice is refused), comment (a sensitive word is refused), share to WeChat. */
    @Test
    public void readCommentLikeShareArticle() {
        signIn("10001");
        // The extras give the title, the like count 30 and the comment count 8 that the comment
        // bar starts from.
        Intent in = new Intent(app(), ComWebActivity.class).putExtra("path", "http://news.example/article/2.html")
                .putExtra("title", "轮毂怎么选").putExtra("Nid", "2").putExtra("CommentCount", "8").putExtra("Praise", "30")
                .putExtra("Message", "尺寸、偏距与重量").putExtra("Pics", "News/2.jpg");
        Activity a = Robolectric.buildActivity(ComWebActivity.class, in).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://news.example/article/2.html", shadowOf(web).getLastLoadedUrl());
        TextView praise = a.findViewById(R.id.tv_web_parise), count = a.findViewById(R.id.tv_web_comment);
        assertEquals("轮毂怎么选", ((TextView) a.findViewById(R.id.tv_webTitle)).getText().toString());
        tap(praise);
        // A like raises the Praise extra 30 to 31.
        assertTrue(waitFor(() -> praise.getText().toString().equals("31")));
        assertTrue(waitFor(() -> a.getString(R.string.parise_success).equals(ShadowToast.getTextOfLatestToast())));
        tap(praise);
        // A second like on the same article is refused with a toast, and no count is asserted for
        // it.
        assertTrue(waitFor(() -> "已经点赞过了！".equals(ShadowToast.getTextOfLatestToast())));
        EditText et = a.findViewById(R.id.et_article_comment);
        et.setText("很实用");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A comment raises the CommentCount extra 8 to 9 and clears the box.
        assertTrue(waitFor(() -> count.getText().toString().equals("9")));
        assertTrue(waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", et.getText().toString());
        // The new comment goes into the page through a javascript: URL load.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:addComment("));
        et.setText("违禁内容");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> a.getString(R.string.has_sensitive_word).equals(ShadowToast.getTextOfLatestToast())));
        // A comment with a sensitive word leaves the count at 9.
        assertEquals("9", count.getText().toString());
        tap(a.findViewById(R.id.tv_web_share));
        // The share menu is a popup, so its buttons are found through the latest PopupWindow.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_shareToWX_friends));
        assertTrue(waitFor(() -> "您没有安装微信".equals(ShadowToast.getTextOfLatestToast())));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Once a package named com.tencent.mm exists, sharing to the WeChat timeline reports
        // success.
        shadowOf(app().getPackageManager()).installPackage(wx);
        tap(a.findViewById(R.id.tv_web_share));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_shareToWX));
        assertTrue(waitFor(() -> a.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** An ad's page: the screen loads the URL the server gives for each ad id. */
    @Test
    public void adServerHostedPage() {
        // Each ad id loads its own page, so both ids are checked against the URL built from the
        // id.
        for (String id : new String[] {"1", "2"}) {
            Activity a = Robolectric.buildActivity(ComWebLoadHtmlActivity.class,
                    new Intent(app(), ComWebLoadHtmlActivity.class).putExtra("NId", id)).setup().get();
            WebView web = a.findViewById(R.id.webView);
            String url = "http://pages.example/ad/" + id + ".html";
            assertTrue(waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl())));
        }
    }

    /** Official notices, newest first, kept for the account; a row opens its page; reopening adds no duplicate. */
    @Test
    public void officialNotices() throws Exception {
        // Signs in as 10001, opens the official notices twice and checks order, the opened page
        // and the number of stored rows.
        signIn("10001");
        Activity a = Robolectric.buildActivity(OfficialPushActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_offical_push);
        assertTrue(waitFor(() -> texts(list).contains("系统升级通知")));
        String shown = texts(list);
        // 改装节开幕 comes above 系统升级通知, newest first.
        assertTrue(shown, shown.indexOf("改装节开幕") < shown.indexOf("系统升级通知"));
        // Both notices are stored as OfficialPushDto rows in the local database.
        assertEquals(2, DBHelper.getInstance().findAll(Selector.from(OfficialPushDto.class)).size());
        tap(list, 0);
        Intent open = next();
        assertEquals(ComWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://news.example/notice/2.html", open.getStringExtra("path"));
        // A second screen loads the same notices, and the row count stays 2, so reloading adds no
        // duplicates.
        Activity again = Robolectric.buildActivity(OfficialPushActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.lv_offical_push);
        assertTrue(waitFor(() -> texts(list2).contains("系统升级通知")));
        assertEquals(2, DBHelper.getInstance().findAll(Selector.from(OfficialPushDto.class)).size());
    }

    /** A push that is no notice (it has no publish time) arrives while the notices are open: they stay as they are. */
    @Test
    public void officialNoticesWithAPushWithoutTime() {
        signIn("10001");
        Activity a = Robolectric.buildActivity(OfficialPushActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_offical_push);
        assertTrue(waitFor(() -> texts(list).contains("系统升级通知")));
        // The push JSON has an id, user and title but no publish time.
        String push = "{\"PushId\":\"8\",\"userId\":\"10001\",\"title\":\"好友动态\"}";
        // The broadcast carries the app's package as its category and the JSON as the extras
        // field.
        app().sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(app().getPackageName()).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, push));
        later(1000);
        // After the broadcast the list keeps both notices and shows no row for 好友动态.
        String shown = texts(list);
        assertTrue(shown, shown.contains("改装节开幕") && shown.contains("系统升级通知") && !shown.contains("好友动态"));
    }

    /** System messages about my posts: reasons and the posts; a shared goods card opens the goods; no further page. */
    @Test
    public void systemMessagesAboutMyPosts() {
        signIn("10001");
        SystemInfoListActivity a = Robolectric.buildActivity(SystemInfoListActivity.class).setup().get();
        PullToRefreshListView ptr = a.findViewById(R.id.listview);
        ListView list = ptr.getRefreshableView();
        assertTrue(waitFor(() -> texts(list).contains("您分享的商品已下架")));
        String shown = texts(list);
        assertTrue(shown, shown.contains("您的动态含有不当内容，已被删除") && shown.contains("￥8800"));
        // The shared goods card is found by its tag, the goods id G1101.
        tap(list.findViewWithTag("G1101"));
        Intent open = next();
        assertEquals(GoodsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("G1101", open.getStringExtra("GoodOnlyId"));
        // The pull-up handler is called directly; with no further page on the server it shows the
        // no_more_data toast.
        a.onPullUpToRefresh(ptr);
        assertTrue(waitFor(() -> a.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Per-friend message settings: three switches start on; each toggles on its own. */
    @Test
    public void perFriendMessageSettings() {
        Activity a = Robolectric.buildActivity(MesSetActivity.class).setup().get();
        int[] tips = {R.id.groupshop_tip, R.id.groupshop_tip_1, R.id.groupshop_tip_2};
        int[] bgs = {R.id.scrobg, R.id.scrobg_1, R.id.scrobg_2};
        // All three switches start on.
        for (int b : bgs) assertEquals(R.drawable.switch_on, bg(a.findViewById(b)));
        tap(a.findViewById(tips[1]));
        // Toggling switch 1 turns off its background only; switch 0 stays on.
        assertEquals(R.drawable.switch_off, bg(a.findViewById(bgs[1])));
        assertEquals(R.drawable.switch_on, bg(a.findViewById(bgs[0])));
        // Switch 2 goes off and switch 1 comes back on, so each tap flips only its own switch.
        tap(a.findViewById(tips[2]));
        tap(a.findViewById(tips[1]));
        assertEquals(R.drawable.switch_on, bg(a.findViewById(bgs[1])));
        assertEquals(R.drawable.switch_off, bg(a.findViewById(bgs[2])));
    }
}
