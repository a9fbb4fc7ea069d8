package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.superdrive.common.usecase.GoodsAddListUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.mall.ModifyListActivity;
import com.android.superdrive.ui.mall.SettlementListActivity;
import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/** Jobs M7, M11-M23: cart, orders, payment, addresses, service points, group buying and after-sales. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class OrderJobsTest extends AppTest {

    /** Signs in a seeded user as the login screen leaves it (NewLoginActivity.saveUserInfo). */
    static void signIn(String onlyId) {
        Store.User u = Store.byId(onlyId);
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        SharedPreferencesUtils.saveSharedPreferences("key_auth", Store.keyAuth(u));
    }

    @Before
    public void user() {
        signIn("10001");
    }

    /** Puts goods into the signed-in user's cart through the app's add-to-list call; returns the replies. */
    static List<String> addToCart(String... goodsQuantityCar) {
        List<String> replies = new ArrayList<>();
        for (int i = 0; i < goodsQuantityCar.length; i += 3) {
            GoodsAddListUseCase c = new GoodsAddListUseCase();
            c.setUseCaseListener(new UseCaseListener() {
                public void onSuccess(int id, String data) { replies.add(data); }
                public void onError(int id, VolleyError e) { replies.add("error"); }
            });
            c.setParams(goodsQuantityCar[i], goodsQuantityCar[i + 1], goodsQuantityCar[i + 2]);
            c.dpPost();
            int n = i / 3 + 1;
            assertTrue(waitFor(() -> replies.size() == n));
        }
        return replies;
    }

    /** waitFor that also lets the main looper's clock run, so layout frames and short delays happen. */
    static boolean until(java.util.function.BooleanSupplier c) {
        return waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return c.getAsBoolean();
        });
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
                + (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null ? " count=" + ((android.widget.AdapterView<?>) v).getAdapter().getCount() : "")
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static boolean toast(String text) {
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void m13CartAndCheckout() {
        Store.cart.remove("10001");
        addToCart("G7001", "1", "101", "G7003", "2", "101");
        ModifyListActivity cart = Robolectric.buildActivity(ModifyListActivity.class).setup().get();
        until(() -> shows(cart, "GT碳纤维尾翼 亮光") && shows(cart, "真皮座椅套"));
        cart.findViewById(R.id.settlement).performClick();
        assertTrue(toast("请选择至少一件商品计算 "));
        cart.findViewById(R.id.settle_allselect).performClick();
        assertTrue(until(() -> shows(cart, "2560")));
        cart.findViewById(R.id.settlement).performClick();
        assertTrue(waitFor(() -> Store.cart.get("10001").isEmpty()));
        Intent settle = next();
        assertEquals(SettlementListActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(2, settle.getStringExtra("GoodOrderIds").split(",").length);
    }
}
