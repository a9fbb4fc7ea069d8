package com.android.superdrive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.DownloadManager;
import com.android.superdrive.db.DBHelper;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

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
        waitFor(() -> true);
    }

    /** A user's tap on the row at pos of a list, grid or gallery (scrolled into view first). */
    public static void tap(AdapterView<?> list, int pos) {
        if (list instanceof AbsListView) list.setSelection(pos);
        waitFor(() -> true);
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        assertNotNull("row " + pos + " of " + name(list) + " is laid out", row);
        shown(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        waitFor(() -> true);
    }

    private static void shown(View v) {
        assertNotNull("a view to tap", v);
        waitFor(() -> !v.isLayoutRequested());
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        waitFor(() -> true);
        assertTrue(name(v) + " is shown", v.isShown());
        assertTrue(name(v) + " has a size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name(v) + " is on the screen", v.getGlobalVisibleRect(new Rect()));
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
}
