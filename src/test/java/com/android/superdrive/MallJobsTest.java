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

/** Mall browsing jobs M1-M6, M8-M10, M24-M26 against the server stand-in. */
public class MallJobsTest extends AppTest {

    /** What NewLoginActivity.saveUserInfo leaves for a seeded account. */
    static void signIn(String id) {
        Store.User u = Store.byId(id);
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        SharedPreferencesUtils.saveSharedPreferences("HeadData", u.HeadData);
        SharedPreferencesUtils.saveSharedPreferences("key_auth", Store.keyAuth(u));
    }

    /** waitFor with the clock running: delayed posts (list refresh after 1 s) come due too. */
    static boolean until(java.util.function.BooleanSupplier c) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return c.getAsBoolean();
        });
    }

    /** Waits until the screen shows every word; fails with what it shows. */
    static void sees(Activity a, String... words) {
        boolean ok = until(() -> {
            String t = shown(a);
            for (String w : words) if (!t.contains(w)) return false;
            return true;
        });
        assertTrue(shown(a), ok);
    }

    /** A finger tap (down and up), as on a text box. */
    static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> true);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void click(Activity a, int grid, int pos) {
        AdapterView<?> g = a.findViewById(grid);
        g.performItemClick(null, pos, pos);
    }

    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void m1MallHomeShowsAdsStoresAndHotGoods() {
        ActivityController<ShoppingMallActivity> c = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        ShoppingMallActivity a = c.get();
        assertTrue(waitFor(() -> shown(a).contains("真皮座椅")));
        String t = shown(a);
        assertTrue(t.contains("BBS CH-R 19寸\n") || t.contains("BBS CH-R 19寸"));
        assertTrue(t.contains("￥8200") && t.contains("销量32件") && t.contains("运动方向盘"));
        assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.gridview)).getAdapter().getCount());
        next();
        click(a, R.id.gridview, 1);
        assertEquals("D2", next().getStringExtra("type"));
        click(a, R.id.hotsale_gridview, 0);
        assertEquals("G2102", next().getStringExtra("GoodOnlyId"));
        click(a, R.id.mall_gallery, 0);
        assertEquals("http://pages.example/mall/sale.html", next().getStringExtra("path"));
        click(a, R.id.mall_gallery, 1);
        Intent ad = next();
        assertEquals(GoodsDetailsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("G1101", ad.getStringExtra("GoodOnlyId"));
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchGoodsActivity.class.getName(), next().getComponent().getClassName());
        // a guest taps the group-buy tab: sign-in opens, the tab stays
        a.findViewById(R.id.cb_group).performClick();
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.cb_gar_mall)).isChecked());
        c.destroy(); // stops the banner timer
    }

    @Test
    public void m2PopUpAdShowsOncePerDay() {
        signIn("10001");
        ActivityController<ShoppingMallActivity> c = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        ShoppingMallActivity a = c.get();
        assertTrue(waitFor(() -> shown(a).contains("真皮座椅")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent i = null;
        for (long end = System.currentTimeMillis() + 5000; i == null && System.currentTimeMillis() < end; ) {
            waitFor(() -> true);
            i = next();
            while (i != null && !ShopPopUpAdActivity.class.getName().equals(i.getComponent().getClassName())) i = next();
        }
        assertEquals("http://mall.example/Ad/pop1.png", i.getStringExtra("pic_url"));
        c.destroy();
        ShopPopUpAdActivity ad = Robolectric.buildActivity(ShopPopUpAdActivity.class, i).setup().get();
        ad.findViewById(R.id.ad_img).performClick();
        Intent web = next();
        assertEquals(ComWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://pages.example/mall/pop1.html", web.getStringExtra("path"));
        ad.findViewById(R.id.close_ad).performClick();
        assertTrue(ad.isFinishing());
        // the same picture is not shown again within 24 hours
        ActivityController<ShoppingMallActivity> d = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        assertTrue(waitFor(() -> shown(d.get()).contains("真皮座椅")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> true);
        d.destroy();
        for (Intent x = next(); x != null; x = next())
            assertFalse(ShopPopUpAdActivity.class.getName().equals(x.getComponent().getClassName()));
    }

    @Test
    public void m3GoodsListsByStoreTrimAndType() {
        RecommonSuiteActivity store = open(RecommonSuiteActivity.class, "type", "D1");
        assertTrue(until(() -> shown(store).contains("OZ Ultraleggera")));
        assertTrue(shown(store).contains("BBS LM 18寸") && !shown(store).contains("尾翼"));
        click(store, R.id.gridview, 0);
        assertEquals("G1101", next().getStringExtra("GoodOnlyId"));
        RecommonSuiteActivity similar = open(RecommonSuiteActivity.class, "type", "2", "goodOnlyId", "G2101");
        assertTrue(until(() -> shown(similar).contains("鸭尾小尾翼")));
        assertFalse(shown(similar).contains("碳纤维尾翼"));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RecommonSuiteActivity.class).putExtra("trim", 1);
        RecommonSuiteActivity inner = Robolectric.buildActivity(RecommonSuiteActivity.class, in).setup().get();
        assertTrue(until(() -> shown(inner).contains("真皮座椅") && shown(inner).contains("运动方向盘")));
        // a store without goods shows the empty view
        RecommonSuiteActivity none = open(RecommonSuiteActivity.class, "type", "D9");
        assertTrue(until(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));
    }

    @Test
    public void m4CategoryTab() {
        ActivityController<ShoppingMallActivity> c = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        ShoppingMallActivity a = c.get();
        a.findViewById(R.id.cb_access_cate).performClick();
        assertTrue(until(() -> shown(a).contains("方向盘") && shown(a).contains("BBS LM 18寸")));
        assertFalse(shown(a).contains("碳纤维尾翼"));
        click(a, R.id.lv_suite_type, 1);
        assertTrue(until(() -> shown(a).contains("碳纤维尾翼") && !shown(a).contains("BBS LM 18寸")));
        next();
        click(a, R.id.gv_suite_goods, 1);
        assertEquals("G2102", next().getStringExtra("GoodOnlyId"));
        c.destroy();
    }

    @Test
    public void m5SearchSortAndFilter() {
        SearchGoodsActivity a = open(SearchGoodsActivity.class);
        android.widget.EditText ed = a.findViewById(R.id.ed_search);
        touch(ed);
        shadowOf(a).setCurrentFocus(ed);
        a.findViewById(R.id.tv_search).performClick(); // empty keyword: nothing is searched
        assertEquals("", a.getSharedPreferences("searchHistory", 0).getString("historys", ""));
        ed.setText("BBS");
        a.findViewById(R.id.tv_search).performClick();
        assertTrue(until(() -> shown(a).contains("BBS LM 18寸") && shown(a).contains("BBS CH-R 19寸")));
        assertFalse(shown(a).contains("尾翼"));
        assertEquals("BBS", a.getSharedPreferences("searchHistory", 0).getString("historys", ""));
        ed.setText("尾翼");
        a.findViewById(R.id.tv_sale_price).performClick(); // price, low to high
        assertTrue(until(() -> shown(a).contains("鸭尾小尾翼")));
        String t = shown(a);
        assertTrue(t.indexOf("鸭尾小尾翼") < t.indexOf("碳纤维尾翼"));
        a.findViewById(R.id.tv_sale_price).performClick(); // high to low
        assertTrue(until(() -> shown(a).indexOf("碳纤维尾翼") < shown(a).indexOf("鸭尾小尾翼")));
        ed.setText("没有这种货");
        a.findViewById(R.id.tv_search).performClick();
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("没有找到相关的商品")));
    }

    @Test
    public void m6GoodsDetailsParametersAndEvaluations() {
        GoodsDetailsActivity a = open(GoodsDetailsActivity.class, "GoodOnlyId", "G1101");
        sees(a, "BBS官方旗舰店", "OZ Ultraleggera");
        String t = shown(a);
        assertTrue(t.contains("BBS CH-R 19寸") && t.contains("￥8200") && t.contains("销售32件") && t.contains("快递:免运费")
                && t.contains("19寸,1个"));
        assertEquals("3", ((android.widget.TextView) a.findViewById(R.id.all_ev_num)).getText().toString());
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.good_ev_num)).getText().toString());
        a.setDownListener(); // the user pulls the page up to the tabs
        a.findViewById(R.id.id_parts_detail).performClick();
        sees(a, "产地", "广东");
        a.findViewById(R.id.id_evaluate_detail).performClick();
        sees(a, "做工很好，装上很帅", "颜色和图片不一样");
        a.findViewById(R.id.rl_bad_ev).performClick();
        assertTrue(until(() -> !shown(a).contains("做工很好，装上很帅") && shown(a).contains("颜色和图片不一样")));
        GoodsDetailsActivity off = open(GoodsDetailsActivity.class, "GoodOnlyId", "G3101");
        assertTrue(until(() -> shown(off).contains("宽体包围") && shown(off).contains("已下架")));
        assertFalse(shown(off).contains("旗舰店"));
        open(GoodsDetailsActivity.class, "GoodOnlyId", "G404");
        assertTrue(until(() -> "数据设置错误".equals(ShadowToast.getTextOfLatestToast())));
    }
}
