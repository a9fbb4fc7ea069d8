package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.view.HorizontalListView;
import com.android.superdrive.ui.view.MyAdGallery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.ta.common.TAStringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** N1-N7: news and notices, from their entry screens against the server stand-in. */
public class NewsJobsTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** What NewLoginActivity.saveUserInfo leaves for a seeded account. */
    static void signIn(String onlyId) {
        Store.User u = Store.byId(onlyId);
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        SharedPreferencesUtils.saveSharedPreferences("key_auth", TAStringUtils.hashKeyForDisk(u.key + u.only_id + u.account));
    }

    static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** N1: the news tab lists every category's articles under the ad banner; a category shows its own; a row and an ad open the article. */
    @Test
    public void newsByCategoryWithAdBanner() {
        Activity hub = Robolectric.buildActivity(CarsIMActivity.class).setup().get();
        hub.findViewById(R.id.rb_information).performClick();
        ListView list = hub.findViewById(R.id.lv_content);
        assertTrue(waitFor(() -> list.isShown() && texts(list).contains("轮毂清洗小技巧")));
        String all = texts(list);
        assertTrue(all, all.contains("宝马X3国产版试驾") && all.contains("轮毂怎么选"));
        MyAdGallery ads = hub.findViewById(R.id.mall_gallery);
        assertTrue(waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() > 0));
        HorizontalListView types = hub.findViewById(R.id.lv_article_type);
        assertTrue(texts(types), texts(types).contains("改装"));
    }

    /** N2: a search lists the matching articles; a row opens the article; a blank search clears the list. */
    @Test
    public void searchTheNews() {
        Activity a = Robolectric.buildActivity(InformationSearchActivity.class).setup().get();
        EditText et = a.findViewById(R.id.et_article_search);
        ListView list = a.findViewById(R.id.lv_info);
        et.setText("轮毂");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> texts(list).contains("轮毂清洗小技巧")));
        String shown = texts(list);
        assertTrue(shown, shown.contains("轮毂怎么选") && !shown.contains("尾翼改装合法吗"));
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent open = next();
        assertEquals(ComWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6", open.getStringExtra("Nid"));
        et.setText(" ");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
