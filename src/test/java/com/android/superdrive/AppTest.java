package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.DownloadManager;
import com.android.superdrive.db.DBHelper;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

/** Base of the app's tests: the app runs under Robolectric against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        int port = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Each test is a new start of the app on a new device: the stand-in back to its seed, and the
     * app's process-wide singletons, which outlive a test under Robolectric, on this test's files.
     */
    @Before
    public void freshStart() throws Exception {
        StandInServer.reset();
        java.lang.reflect.Field db = DBHelper.class.getDeclaredField("dbUtils");
        db.setAccessible(true);
        db.set(null, null);
        java.lang.reflect.Field root = DownloadManager.class.getDeclaredField("rootPath");
        root.setAccessible(true);
        root.set(SuperdriveApplication.getDownloadManager(), SuperdriveApplication.getDownLoadPath());
    }

    /** The app's requests still under way are dropped with its test: their answers must not land in the next test's app. */
    @After
    public void dropRequests() {
        SuperdriveApplication.getRequestQueue().cancelAll(request -> true);
        SuperdriveApplication.getRequestQueue().stop();
    }

    /** So are the pictures still loading: shown late, they would lay out this test's screens in the next test's start. */
    @After
    public void dropPictures() {
        ImageLoader.getInstance().stop();
    }

    /** The chat client's callbacks of this test run out, and its listeners (this test's screens) go with it. */
    @After
    public void quietChat() throws Exception {
        EMClient chat = EMClient.getInstance();
        java.lang.reflect.Field thread = EMClient.class.getDeclaredField("sdkThread");
        thread.setAccessible(true);
        ((java.util.concurrent.ExecutorService) thread.get(chat)).submit(() -> { }).get(30, java.util.concurrent.TimeUnit.SECONDS);
        java.lang.reflect.Field connection = EMClient.class.getDeclaredField("connectionListeners");
        connection.setAccessible(true);
        ((java.util.List<?>) connection.get(chat)).clear();
        java.lang.reflect.Field message = EMChatManager.class.getDeclaredField("listeners");
        message.setAccessible(true);
        ((java.util.List<?>) message.get(chat.chatManager())).clear();
    }

    /** A fresh default EventBus for the next test: screens of earlier tests stay registered on the old one. */
    @After
    public void dropEventBus() throws Exception {
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper, the clock moving on 10 ms a turn (so postDelayed work runs), until the condition holds or thirty seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * A user's tap: the view is scrolled into the window as a user would, and must then be shown,
     * with a size and a part of it on the screen; then it is clicked.
     */
    public static void tap(View v) {
        shown(v);
        v.performClick();
    }

    /** The row at pos of a list, grid or gallery as the screen shows it (scrolled into view first). */
    public static View rowAt(AdapterView<?> list, int pos) {
        if (list instanceof AbsListView || list instanceof android.widget.Gallery) list.setSelection(pos);
        waitFor(() -> !list.isLayoutRequested());
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        assertNotNull("row " + pos + " of " + name(list) + " is laid out", row);
        return row;
    }

    /** A user's tap on the row at pos of a list, grid or gallery (scrolled into view first). */
    public static void tap(AdapterView<?> list, int pos) {
        View row = rowAt(list, pos);
        shown(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /** The view can be tapped: scrolled into the window, it is shown, has a size and its whole height is on the screen. */
    static void shown(View v) {
        assertNotNull("a view to tap", v);
        waitFor(() -> !v.isLayoutRequested());
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        waitFor(() -> true);
        assertTrue(name(v) + " is shown", v.isShown());
        assertTrue(name(v) + " has a size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        Rect seen = new Rect();
        assertTrue(name(v) + " is on the screen", v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
    }

    private static String name(View v) {
        String id;
        try {
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = "";
        }
        return v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    /** Runs what a user does while the network is down: the proxy points at a port where nothing answers. */
    static void offline(Runnable r) throws java.io.IOException {
        String port = System.getProperty("http.proxyPort");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            r.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** What every sign-in leaves for a seeded account (NewLoginActivity.saveUserInfo); tests add what theirs needs. */
    static Store.User signIn(String onlyId) {
        Store.User u = Store.byId(onlyId);
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("user_account", u.account);
        SharedPreferencesUtils.saveSharedPreferences("name", u.name);
        SharedPreferencesUtils.saveSharedPreferences("only_id", u.only_id);
        SharedPreferencesUtils.saveSharedPreferences("key", u.key);
        SharedPreferencesUtils.saveSharedPreferences("key_auth", Store.keyAuth(u));
        return u;
    }

    /** The texts of the visible TextViews under a view, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The view under root showing exactly this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = find(((ViewGroup) root).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** A private field of a screen, read as the screen holds it. */
    public static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String str(int id) {
        return app().getString(id);
    }

    /** Opens a screen with string extras (name, value, ...). */
    public static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(app(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return start(c, i);
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The next activity the app starts (waits for it). */
    public static Intent next() {
        Intent[] i = new Intent[1];
        assertTrue("an activity is started", waitFor(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null));
        return i[0];
    }

    /** The next activity the app starts, which must be of class c, built and resumed. */
    public static <T extends Activity> T next(Class<T> c) {
        Intent i = next();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    /** Waits for a toast with this text (ToastUtils posts it to the main thread). */
    public static boolean toast(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static boolean toast(int res) {
        return toast(str(res));
    }

    /** The garage home's car carousel shows the composed picture of car i (0 the first). */
    public static boolean carShown(Activity home, int i) {
        ViewGroup cars = home.findViewById(R.id.carViewPager);
        android.graphics.drawable.Drawable d = cars.getChildCount() > i ? ((android.widget.ImageView) cars.getChildAt(i)).getDrawable() : null;
        return d instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) d).getBitmap() != null;
    }

    /** Lets the app's clock run on by some milliseconds (its delayed work runs). */
    public static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
