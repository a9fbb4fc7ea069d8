/*
 * Drives the shopping-mall screens end to end under Robolectric: each test builds or starts an
 * activity, waits for server answers to show up in its view tree, then taps or clicks and checks
 * the Intent that was started, toast text, view state or saved preferences. The static helpers
 * build on the inherited waitFor, tap and texts, so a test can assert on all text under an
 * activity's window or click a position in an AdapterView found by id. Before a tap whose Intent
 * is checked, several tests call clearNextStartedActivities, so that next() reads that tap's
 * Intent and not one queued earlier by setup, the banner or the pop-up ad. Tests that sign in use
 * the seeded accounts 10001, 10002 and 10003, and their assertions depend on those accounts'
 * collections and messages.
 */
package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.mall.RecommonSuiteActivity;
import com.android.superdrive.ui.mall.SearchGoodsActivity;
import com.android.superdrive.ui.mall.ShopPopUpAdActivity;
import com.android.superdrive.ui.mall.ShoppingMallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Store;

/** Mall browsing jobs against the server stand-in. */
public class MallJobsTest extends AppTest {

    /** What NewLoginActivity.saveUserInfo leaves for a seeded account. */
    static Store.User signIn(String id) {
        // Beyond the inherited sign-in, the account's HeadData value is saved under the same
        // preference key, so screens that read that key find a value.
        Store.User u = AppTest.signIn(id);
        SharedPreferencesUtils.saveSharedPreferences("HeadData", u.HeadData);
        return u;
    }

    /** Waits until the screen shows every word; fails with what it shows. */
    static void sees(Activity a, String... words) {
        // The predicate rebuilds the screen text on each poll and passes only when every word is
        // present; with no words it passes at once.
        boolean ok = waitFor(() -> {
            String t = shown(a);
            for (String w : words) if (!t.contains(w)) return false;
            return true;
        });
        // The current screen text is the assertion message, so a failed wait reports what was
        // actually displayed.
        assertTrue(shown(a), ok);
    }

    /** A finger tap (down and up), as on a text box. */
    static void touch(View v) {
        shown(v);
        // Both events carry the same down time t; the up event is stamped 50 ms later, so the pair
        // reads as one short tap at point (1,1) inside the view.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // The condition is true from the start and the result is ignored; the call is made only
        // for whatever processing waitFor does before it returns.
        waitFor(() -> true);
    }

    /**
     * Starts texts at the decor view, so the result covers everything in the activity's own
     * window, but not popup windows, which have their own windows.
     */
    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Searching from the decor view means the AdapterView id may sit anywhere in the activity's
     * layout.
     */
    static void click(Activity a, int grid, int pos) {
        click(a.getWindow().getDecorView(), grid, pos);
    }

    static void click(View a, int grid, int pos) {
        // The cast throws ClassCastException if the id belongs to a view that is not an
        // AdapterView; findViewById returns null for an absent id, and that null goes to tap.
        tap((AdapterView<?>) a.findViewById(grid), pos);
    }

    /**
     * Starts at the garage home so that the mall is built from the Intent that the real entry tap
     * produced, not from a hand-made one.
     */
    @Test
    public void mallHomeShowsAdsStoresAndHotGoods() {
        // from the app's start: the garage home's mall entry
        Activity home = Robolectric.buildActivity(com.android.superdrive.ui.garagesys.GarSysHomeActivity.class).setup().get();
        // The entry is polled because the home layout may not hold sm_layout right after setup.
        assertTrue(waitFor(() -> home.findViewById(R.id.sm_layout) != null));
        // Drops Intents queued while the home was set up, so the next() below returns the one the
        // mall entry started.
        shadowOf(app()).clearNextStartedActivities();
        tap(home.findViewById(R.id.sm_layout));
        Intent mall = next();
        assertEquals(ShoppingMallActivity.class.getName(), mall.getComponent().getClassName());
        ActivityController<ShoppingMallActivity> c = Robolectric.buildActivity(ShoppingMallActivity.class, mall).setup();
        ShoppingMallActivity a = c.get();
        // 真皮座椅 appearing is the sign that the server's home data has been bound.
        assertTrue(waitFor(() -> shown(a).contains("真皮座椅")));
        String t = shown(a);
        // Accepts the name with or without a trailing newline in the rendered text.
        assertTrue(t.contains("BBS CH-R 19寸\n") || t.contains("BBS CH-R 19寸"));
        assertTrue(t.contains("￥8200") && t.contains("销量32件") && t.contains("运动方向盘"));
        // The store grid must hold exactly three entries from the home answer.
        assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.gridview)).getAdapter().getCount());
        shadowOf(app()).clearNextStartedActivities();
        // Position 1 of the store grid opens a goods list whose type extra is the store code D2.
        click(a, R.id.gridview, 1);
        assertEquals("D2", next().getStringExtra("type"));
        click(a, R.id.hotsale_gridview, 0);
        assertEquals("G2102", next().getStringExtra("GoodOnlyId"));
        // The first banner ad carries a web path and the second a goods id, so these two taps
        // cover both kinds of ad target.
        click(a, R.id.mall_gallery, 0);
        assertEquals("http://pages.example/mall/sale.html", next().getStringExtra("path"));
        click(a, R.id.mall_gallery, 1);
        Intent ad = next();
        assertEquals(GoodsDetailsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("G1101", ad.getStringExtra("GoodOnlyId"));
        tap(a.findViewById(R.id.tv_search));
        assertEquals(SearchGoodsActivity.class.getName(), next().getComponent().getClassName());
        // a guest taps the group-buy tab: sign-in opens, the tab stays
        tap(a.findViewById(R.id.cb_group));
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        // No account is signed in here, so the group-buy tap starts the login screen and the mall
        // tab cb_gar_mall must still be the checked radio button.
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.cb_gar_mall)).isChecked());
        c.destroy(); // stops the banner timer
    }

    /**
     * The pop-up ad is started after a delay, so started Intents are polled; a second mall visit
     * then checks that the same picture is not offered again.
     */
    @Test
    public void popUpAdShowsOncePerDay() {
        signIn("10001");
        ActivityController<ShoppingMallActivity> c = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        ShoppingMallActivity a = c.get();
        assertTrue(waitFor(() -> shown(a).contains("真皮座椅")));
        // A one-element array lets the lambda hand the Intent out, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1]; // shown 2 s after the home's first answers
        assertTrue(waitFor(() -> {
            // Each poll drains every queued Intent and keeps the last one that targets the pop-up
            // screen; any other Intents, such as those from the banner, are thrown away.
            for (Intent x; (x = shadowOf(app()).getNextStartedActivity()) != null; )
                if (ShopPopUpAdActivity.class.getName().equals(x.getComponent().getClassName())) found[0] = x;
            return found[0] != null;
        }));
        Intent i = found[0];
        assertEquals("http://mall.example/Ad/pop1.png", i.getStringExtra("pic_url"));
        c.destroy();
        // Building the ad screen from the captured Intent gives it the same pic_url and extras the
        // mall sent.
        ShopPopUpAdActivity ad = Robolectric.buildActivity(ShopPopUpAdActivity.class, i).setup().get();
        tap(ad.findViewById(R.id.ad_img));
        Intent web = next();
        assertEquals(ComWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://pages.example/mall/pop1.html", web.getStringExtra("path"));
        tap(ad.findViewById(R.id.close_ad));
        assertTrue(ad.isFinishing());
        // the same picture is not shown again within 24 hours
        ActivityController<ShoppingMallActivity> d = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        assertTrue(waitFor(() -> shown(d.get()).contains("真皮座椅")));
        // Moving the main looper on 3 s passes the 2 s pop-up delay by a second, so a pop-up would
        // have been started by now if the once-per-day rule had let it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> true);
        d.destroy();
        // Every Intent queued during the second visit is checked, and none may target the pop-up
        // screen.
        for (Intent x; (x = shadowOf(app()).getNextStartedActivity()) != null; )
            assertFalse(ShopPopUpAdActivity.class.getName().equals(x.getComponent().getClassName()));
    }

    /**
     * Covers three ways RecommonSuiteActivity picks its list: a store code such as D1, type 2 with
     * a goodOnlyId for similar goods, and an int trim extra.
     */
    @Test
    public void goodsListsByStoreTrimAndType() {
        RecommonSuiteActivity store = start(RecommonSuiteActivity.class, "type", "D1");
        assertTrue(waitFor(() -> shown(store).contains("OZ Ultraleggera")));
        // Store D1 lists BBS LM 18寸 but no 尾翼 item, so goods from other stores are excluded.
        assertTrue(shown(store).contains("BBS LM 18寸") && !shown(store).contains("尾翼"));
        click(store, R.id.gridview, 0);
        assertEquals("G1101", next().getStringExtra("GoodOnlyId"));
        // With type 2 and G2101 the list includes 鸭尾小尾翼 but not 碳纤维尾翼.
        RecommonSuiteActivity similar = start(RecommonSuiteActivity.class, "type", "2", "goodOnlyId", "G2101");
        assertTrue(waitFor(() -> shown(similar).contains("鸭尾小尾翼")));
        assertFalse(shown(similar).contains("碳纤维尾翼"));
        // trim goes in through putExtra(String, int), so this Intent is built by hand instead of
        // through start's string pairs.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RecommonSuiteActivity.class).putExtra("trim", 1);
        RecommonSuiteActivity inner = Robolectric.buildActivity(RecommonSuiteActivity.class, in).setup().get();
        assertTrue(waitFor(() -> shown(inner).contains("真皮座椅") && shown(inner).contains("运动方向盘")));
        // a store without goods shows the empty view
        RecommonSuiteActivity none = start(RecommonSuiteActivity.class, "type", "D9");
        assertTrue(waitFor(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));
    }

    /**
     * Opens the category tab straight after setup; the first category must show 方向盘 and BBS LM 18寸
     * but not 碳纤维尾翼.
     */
    @Test
    public void categoryTab() {
        ActivityController<ShoppingMallActivity> c = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        ShoppingMallActivity a = c.get();
        tap(a.findViewById(R.id.cb_access_cate));
        assertTrue(waitFor(() -> shown(a).contains("方向盘") && shown(a).contains("BBS LM 18寸")));
        assertFalse(shown(a).contains("碳纤维尾翼"));
        // Row 1 of the type list swaps the goods grid: 碳纤维尾翼 appears and BBS LM 18寸 goes away.
        click(a, R.id.lv_suite_type, 1);
        assertTrue(waitFor(() -> shown(a).contains("碳纤维尾翼") && !shown(a).contains("BBS LM 18寸")));
        shadowOf(app()).clearNextStartedActivities();
        // Position 1 of the swapped grid opens goods G2102.
        click(a, R.id.gv_suite_goods, 1);
        assertEquals("G2102", next().getStringExtra("GoodOnlyId"));
        c.destroy();
    }

    @Test
    public void searchSortAndFilter() {
        SearchGoodsActivity a = start(SearchGoodsActivity.class);
        android.widget.EditText ed = a.findViewById(R.id.ed_search);
        // The box is touched and given focus first, the state a user leaves behind after typing
        // into it.
        touch(ed);
        shadowOf(a).setCurrentFocus(ed);
        tap(a.findViewById(R.id.tv_search)); // empty keyword: nothing is searched
        // With an empty keyword, historys in the searchHistory preferences stays empty, so no
        // search was recorded.
        assertEquals("", a.getSharedPreferences("searchHistory", 0).getString("historys", ""));
        ed.setText("BBS");
        tap(a.findViewById(R.id.tv_search));
        assertTrue(waitFor(() -> shown(a).contains("BBS LM 18寸") && shown(a).contains("BBS CH-R 19寸")));
        assertFalse(shown(a).contains("尾翼"));
        // After one search the saved history string is exactly the keyword BBS.
        assertEquals("BBS", a.getSharedPreferences("searchHistory", 0).getString("historys", ""));
        // The new keyword is set but not submitted; tapping the price sort runs the query with the
        // box's current text.
        ed.setText("尾翼");
        tap(a.findViewById(R.id.tv_sale_price)); // price, low to high
        assertTrue(waitFor(() -> shown(a).contains("鸭尾小尾翼")));
        String t = shown(a);
        // A smaller index is higher on the screen, so with the low-to-high sort 鸭尾小尾翼 comes before
        // 碳纤维尾翼.
        assertTrue(t.indexOf("鸭尾小尾翼") < t.indexOf("碳纤维尾翼"));
        tap(a.findViewById(R.id.tv_sale_price)); // high to low
        // A second tap on the same sort reverses the order, so the comparison flips.
        assertTrue(waitFor(() -> shown(a).indexOf("碳纤维尾翼") < shown(a).indexOf("鸭尾小尾翼")));
        // filter: interior parts, then also the brand shop "碳纤维工坊"
        ed.setText("");
        tap(a.findViewById(R.id.tv_filter));
        // The filter is a PopupWindow outside the activity's decor view, so its content view is
        // taken from the latest popup instead of through shown.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(((android.view.ViewGroup) pop.findViewById(R.id.firstFlowLayout)).getChildAt(1));
        tap(pop.findViewById(R.id.tv_sure));
        // With the keyword cleared, the interior filter alone keeps 真皮座椅 and 运动方向盘 and drops every
        // BBS item.
        assertTrue(waitFor(() -> shown(a).contains("真皮座椅") && shown(a).contains("运动方向盘") && !shown(a).contains("BBS")));
        tap(a.findViewById(R.id.tv_filter));
        // The popup view found earlier is reused for the second open; its brand grid loads two
        // brands before one is picked.
        assertTrue(waitFor(() -> ((AdapterView<?>) pop.findViewById(R.id.gv_brand)).getCount() == 2));
        // Brand position 1 narrows the interior goods to 运动方向盘 alone.
        click(pop, R.id.gv_brand, 1);
        tap(pop.findViewById(R.id.tv_sure));
        assertTrue(waitFor(() -> shown(a).contains("运动方向盘") && !shown(a).contains("真皮座椅")));
        ed.setText("没有这种货");
        tap(a.findViewById(R.id.tv_search));
        // String.valueOf turns a missing toast into the text null, so startsWith never sees null
        // while polling.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("没有找到相关的商品")));
    }

    /**
     * Opens goods G1101 and checks the summary, the parameter and evaluation tabs after a pull-up
     * gesture, then an off-shelf and an unknown goods id.
     */
    @Test
    public void goodsDetailsParametersAndEvaluations() {
        GoodsDetailsActivity a = start(GoodsDetailsActivity.class, "GoodOnlyId", "G1101");
        sees(a, "BBS官方旗舰店", "OZ Ultraleggera");
        String t = shown(a);
        // The details page labels sales as 销售32件, while the mall home shows 销量32件.
        assertTrue(t.contains("BBS CH-R 19寸") && t.contains("￥8200") && t.contains("销售32件") && t.contains("快递:免运费")
                && t.contains("19寸,1个"));
        // The evaluation counts load after the page, so the total of 3 is polled; the good count
        // of 1 is read directly once the total has arrived.
        assertTrue(waitFor(() -> "3".equals(((android.widget.TextView) a.findViewById(R.id.all_ev_num)).getText().toString())));
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.good_ev_num)).getText().toString());
        // the user scrolls to the end of the goods and pulls the page up to the tabs
        ((android.widget.ScrollView) a.findViewById(R.id.top_scrollview)).fullScroll(View.FOCUS_DOWN);
        View page = a.findViewById(R.id.scrollViewContainer);
        long t0 = android.os.SystemClock.uptimeMillis();
        // Each row is {action, y}: 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP, giving a
        // press at y 300, moves to 250 and 50, and a release at 50, an upward drag of 250 pixels
        // at x 100.
        int[][] moves = {{0, 300}, {2, 250}, {2, 50}, {1, 50}};
        for (int[] m : moves) page.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 50, m[0], 100, m[1], 0));
        // The back-to-top button showing is taken as the sign that the lower page with the tabs is
        // in view.
        assertTrue(waitFor(() -> a.findViewById(R.id.iv_back_top).isShown()));
        tap(a.findViewById(R.id.id_parts_detail));
        sees(a, "产地", "广东");
        tap(a.findViewById(R.id.id_evaluate_detail));
        sees(a, "做工很好，装上很帅", "颜色和图片不一样");
        // The bad-evaluation filter drops 做工很好，装上很帅 and keeps 颜色和图片不一样.
        tap(a.findViewById(R.id.rl_bad_ev));
        assertTrue(waitFor(() -> !shown(a).contains("做工很好，装上很帅") && shown(a).contains("颜色和图片不一样")));
        GoodsDetailsActivity off = start(GoodsDetailsActivity.class, "GoodOnlyId", "G3101");
        // The off-shelf goods G3101 shows 已下架 and no store block, so 旗舰店 is absent.
        assertTrue(waitFor(() -> shown(off).contains("宽体包围") && shown(off).contains("已下架")));
        assertFalse(shown(off).contains("旗舰店"));
        // No goods has the id G404, and the screen reports 数据设置错误 in a toast.
        start(GoodsDetailsActivity.class, "GoodOnlyId", "G404");
        assertTrue(waitFor(() -> "数据设置错误".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Account 10002 starts with the seat collected; the test collects and uncollects G1101 from
     * two screens, then sorts and clears the collected list.
     */
    @Test
    public void collectUncollectAndCollectedList() {
        signIn("10002"); // has collected the seat only
        GoodsDetailsActivity a = start(GoodsDetailsActivity.class, "GoodOnlyId", "G1101");
        // Two screens on the same goods: after a collects, stale still shows an unselected star,
        // so its tap reaches the server and gets the already-collected reply.
        GoodsDetailsActivity stale = start(GoodsDetailsActivity.class, "GoodOnlyId", "G1101");
        sees(a, "BBS CH-R 19寸");
        sees(stale, "BBS CH-R 19寸");
        View star = a.findViewById(R.id.collect);
        assertFalse(star.isSelected());
        tap(star);
        assertTrue(toast("收藏成功！") && waitFor(star::isSelected));
        // the other screen still shows it uncollected: the server's "already" answer
        tap(stale.findViewById(R.id.collect));
        assertTrue(toast("你已经收藏过了！"));
        tap(star);
        assertTrue(toast("收藏已取消。") && waitFor(() -> !star.isSelected()));
        // Uncollecting sets the collect_goods_str preference to true.
        assertTrue(SharedPreferencesUtils.getSharedPreferencesBool("collect_goods_str"));
        // Collecting again leaves G1101 in the collection for the list below.
        tap(star);
        assertTrue(waitFor(() -> star.isSelected()));

        com.android.superdrive.ui.mall.CollectGoodsListActivity list =
                start(com.android.superdrive.ui.mall.CollectGoodsListActivity.class);
        sees(list, "真皮座椅", "BBS CH-R 19寸");
        String t = shown(list);
        // By default the seat is listed before G1101.
        assertTrue(t.indexOf("真皮座椅") < t.indexOf("BBS CH-R 19寸"));
        tap(list.findViewById(R.id.sort_down));
        // The ListView sits inside a PullToRefreshListView, so items are read through
        // getRefreshableView and its adapter.
        android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // After sort_down, G1101 is adapter item 0.
        assertTrue(waitFor(() -> ((com.android.superdrive.dtos.GoodsListDto) lv.getAdapter().getItem(0)).getGoodOnlyId().equals("G1101")));
        tap(list.findViewById(R.id.all_select));
        tap(list.findViewById(R.id.tv_del));
        assertTrue(toast("删除成功") && waitFor(() -> !shown(list).contains("真皮座椅")));
        // G5201 is the seat; its unselected star on a fresh screen shows that the delete reached
        // the server.
        GoodsDetailsActivity c = start(GoodsDetailsActivity.class, "GoodOnlyId", "G5201");
        sees(c, "真皮座椅");
        assertFalse(c.findViewById(R.id.collect).isSelected());
    }

    /**
     * Shares G1101 three ways: to WeChat friends before and after a WeChat package exists, to the
     * WeChat circle, and as a forwarded post in the car square.
     */
    @Test
    public void shareGoods() {
        signIn("10001");
        GoodsDetailsActivity a = start(GoodsDetailsActivity.class, "GoodOnlyId", "G1101");
        sees(a, "BBS CH-R 19寸");
        tap(a.findViewById(R.id.iv_share));
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(R.id.tv_share_to_wxfriends));
        // No package named com.tencent.mm is installed yet, so sharing to WeChat friends reports
        // that WeChat is missing.
        assertTrue(toast("您没有安装微信"));
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        // The PopupWindow captured on the first open is tapped again after reopening, so the share
        // menu here is one reused PopupWindow.
        tap(a.findViewById(R.id.iv_share));
        tap(pop.getContentView().findViewById(R.id.tv_share_to_wxcircle));
        assertTrue(toast(R.string.share_success));
        shadowOf(app()).clearNextStartedActivities();
        tap(a.findViewById(R.id.iv_share));
        tap(pop.getContentView().findViewById(R.id.tv_share_cSquare));
        // Forwarding to the car square starts RealModifyActivity with istranspond set and the
        // goods DTO as a serializable extra.
        Intent post = next();
        assertEquals(com.android.superdrive.ui.carsquare.RealModifyActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getBooleanExtra("istranspond", false));
        assertEquals("G1101", ((com.android.superdrive.dtos.GoodsDetailsDto) post.getSerializableExtra("GoodsDetailsDto")).getGoodOnlyId());
    }

    /**
     * Opens a customer-service chat from goods G1101 and checks that a blank message is not sent
     * while a real one is shown, cleared and stored.
     */
    @Test
    public void customerServiceChat() {
        signIn("10001");
        GoodsDetailsActivity a = start(GoodsDetailsActivity.class, "GoodOnlyId", "G1101");
        sees(a, "BBS CH-R 19寸");
        shadowOf(app()).clearNextStartedActivities();
        tap(a.findViewById(R.id.consult_layout));
        Intent[] chat = new Intent[1];
        // The chat Intent may start only after other work completes, so next() is polled; the
        // array carries the Intent out of the lambda.
        assertTrue(waitFor(() -> (chat[0] = next()) != null));
        assertEquals("admin_10003", chat[0].getStringExtra("userId"));
        assertTrue(chat[0].getBooleanExtra("Goods", false));
        Activity c = Robolectric.buildActivity(com.android.superdrive.ui.carsquare.NewChatActivity.class, chat[0]).setup().get();
        android.widget.EditText in = c.findViewById(R.id.input_et);
        // A whitespace-only message goes first; the final count of one message shows it was not
        // stored.
        in.setText("   ");
        in.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        in.setText("请问19寸有现货吗");
        in.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        sees(c, "请问19寸有现货吗");
        // A sent message clears the input box.
        assertEquals("", in.getText().toString());
        assertEquals(1, com.hyphenate.chat.EMClient.getInstance().chatManager().getConversation("admin_10003").getAllMessages().size());
    }

    static String started() {
        // The greedy pattern removes everything up to the last dot, so
        // .ui.mall.CollectGoodsListActivity becomes CollectGoodsListActivity.
        return next().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Signs in as 10001, opens the user-centre tab and checks its counts and the screen each entry
     * starts.
     */
    @Test
    public void userCentre() {
        signIn("10001");
        ActivityController<ShoppingMallActivity> c = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        ShoppingMallActivity a = c.get();
        tap(a.findViewById(R.id.cb_buying));
        sees(a, "车主小王", "10001", "商品收藏", "我的违章");
        android.widget.TextView goods = a.findViewById(R.id.goodscollect), brands = a.findViewById(R.id.brandscollect);
        // Account 10001 has two goods and one brand collected; the counts load after the tab, so
        // they are polled.
        assertTrue(waitFor(() -> "2".equals(goods.getText().toString()) && "1".equals(brands.getText().toString())));
        shadowOf(app()).clearNextStartedActivities();
        tap(a.findViewById(R.id.collect));
        assertEquals("CollectGoodsListActivity", started());
        // Opening the goods collection saves the count 2 under the key 20223 and hides the goods
        // count view.
        assertEquals(2, SharedPreferencesUtils.getSharedPreferencesInt("20223"));
        assertEquals(View.GONE, goods.getVisibility());
        tap(a.findViewById(R.id.collect_brand));
        assertEquals("CollectBrandActivity", started());
        tap(a.findViewById(R.id.radioButton1));
        Intent orders = next();
        // The first order tab starts the orders screen with index 1.
        assertEquals(1, orders.getIntExtra("index", -1));
        tap(a.findViewById(R.id.set));
        assertEquals("AccountManagerActivity", started());
        tap(a.findViewById(R.id.query_illegal));
        // The violation query opens a web page with a fixed path.
        assertEquals("http://m.weizhang8.cn/", next().getStringExtra("path"));
        c.destroy();
    }

    /**
     * Account 10003 follows BBS only; the test follows brand 2 from its shop, then removes every
     * followed brand until the list is empty.
     */
    @Test
    public void followedBrandsAndBrandShop() {
        signIn("10003");
        com.android.superdrive.ui.mall.CollectBrandActivity list = start(com.android.superdrive.ui.mall.CollectBrandActivity.class);
        sees(list, "BBS官方旗舰店");
        assertFalse(shown(list).contains("碳纤维工坊"));
        ActivityController<com.android.superdrive.ui.mall.BrandShopActivity> c = Robolectric.buildActivity(
                com.android.superdrive.ui.mall.BrandShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.android.superdrive.ui.mall.BrandShopActivity.class).putExtra("brand", "2")).setup();
        Activity shop = c.get();
        sees(shop, "碳纤维工坊", "碳纤维尾翼", "鸭尾小尾翼", "运动方向盘");
        assertFalse(shown(shop).contains("BBS"));
        // Brand 2 has three goods and a brand count of 0.
        assertEquals("3", ((android.widget.TextView) shop.findViewById(R.id.all_suite_num)).getText().toString());
        assertEquals("0", ((android.widget.TextView) shop.findViewById(R.id.all_brand_num)).getText().toString());
        tap(shop.findViewById(R.id.brand_collect));
        assertTrue(toast("收藏成功"));
        // Following the same brand twice gets 已经收藏过了 from the second tap.
        tap(shop.findViewById(R.id.brand_collect));
        assertTrue(toast("已经收藏过了"));
        shadowOf(app()).clearNextStartedActivities();
        click(shop, R.id.gridview, 0);
        assertEquals("G2101", next().getStringExtra("GoodOnlyId"));
        c.destroy();
        // A fresh list shows both brands, so the follow reached the server.
        com.android.superdrive.ui.mall.CollectBrandActivity again = start(com.android.superdrive.ui.mall.CollectBrandActivity.class);
        sees(again, "BBS官方旗舰店", "碳纤维工坊");
        tap(again.findViewById(R.id.all_select));
        tap(again.findViewById(R.id.tv_del));
        assertTrue(toast("删除成功") && waitFor(() -> !shown(again).contains("碳纤维工坊")));
        // A new screen after the delete shows only the empty text 暂无相关信息~.
        com.android.superdrive.ui.mall.CollectBrandActivity after = start(com.android.superdrive.ui.mall.CollectBrandActivity.class);
        sees(after, "暂无相关信息~");
        assertFalse(shown(after).contains("BBS"));
    }

    /**
     * Signs in as 10001, opens the message centre from the mall, checks the listed mall messages
     * and that opening one clears its unread mark.
     */
    @Test
    public void messageCentre() {
        signIn("10001");
        ActivityController<ShoppingMallActivity> c = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        ShoppingMallActivity a = c.get();
        // The application's message list is filled after the mall starts, so it is polled before
        // the messages entry is tapped.
        assertTrue(waitFor(() -> ((com.android.superdrive.application.SuperdriveApplication) a.getApplication()).getMsgList() != null));
        shadowOf(app()).clearNextStartedActivities();
        tap(a.findViewById(R.id.message_layout));
        Intent i = next();
        assertEquals("MessageRemindActivity", i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        c.destroy();
        Activity m = Robolectric.buildActivity(com.android.superdrive.ui.mall.MessageRemindActivity.class, i).setup().get();
        sees(m, "您的订单已发货");
        // 阿丽请求添加您为车友 is absent from the mall message list.
        assertFalse(shown(m).contains("阿丽请求添加您为车友"));
        click(m, R.id.lv_shopMallMessage, 0);
        Intent l = next();
        assertEquals("LogisticsMesActivity", l.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Clicking the row marks message 20001 as read.
        assertFalse(com.android.superdrive.comutils.CommonUtils.isHasUnreadMessage(20001));
        // Building the logistics screen from that Intent passes as long as setup completes without
        // throwing.
        Robolectric.buildActivity(com.android.superdrive.ui.mall.LogisticsMesActivity.class, l).setup();
    }
}
