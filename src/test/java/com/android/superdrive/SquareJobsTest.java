package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import standin.Store;

/** S1-S9: the car square, from the garage home's "circle" entry, against the server stand-in. */
public class SquareJobsTest extends AppTest {

    /** What a sign-in leaves (NewLoginActivity.saveUserInfo) for a seeded account. */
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

    /** The garage home's "circle" entry opens the hub. */
    static CarsIMActivity openHub() {
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        home.findViewById(R.id.cs_layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarsIMActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CarsIMActivity.class, next).setup().get();
    }

    static String shown(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) sb.append(texts(lv.getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void s1BrowsePublicSquare() {
        CarsIMActivity hub = openHub();
        boolean ok = waitFor(() -> shown(hub, R.id.listview_carsquare).contains("新车贴膜完成"));
        ListView lv = hub.findViewById(R.id.listview_carsquare);
        System.out.println("DEBUG count=" + lv.getCount() + " children=" + lv.getChildCount() + " h=" + lv.getHeight() + "\n" + texts(hub.getWindow().getDecorView()) + " toast=" + ShadowToast.getTextOfLatestToast());
        assertTrue(ok);
        String s = shown(hub, R.id.listview_carsquare);
        System.out.println(s);
        assertTrue(s.contains("新到一批锻造轮毂"));
        assertTrue(s.contains("阿丽"));
        assertFalse(s.contains("只给车友看"));
        assertFalse(s.contains("记一下改装花费"));
    }
}
