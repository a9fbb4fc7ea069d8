/*
 * Starts the garage home under Robolectric with native graphics, once as a guest and once with the
 * preferences a sign-in leaves, and checks what it shows. The signed-in case stores login state,
 * type, account, password and user id before setup, then waits for the car name and a stored
 * key_auth. Each test prints the home screen's texts and draws it into a PNG under target/.
 */
package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, the garage home and the README's start command: the launcher under Robolectric against the server
 * stand-in. Prints what the home screen shows and saves it as a PNG under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void launcherShowsGarageHomeForGuest() throws Exception {
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        // The wait lets the home finish loading before the guest's login prompt is checked.
        assertTrue(waitFor(() -> home.findViewById(R.id.tv_login_now).isShown()));
        show(home, "start.png");
    }

    @Test
    public void launcherRenewsSessionAndShowsMyCars() throws Exception {
        // These preferences make the home start as signed in as 10001.
        SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
        SharedPreferencesUtils.saveSharedPreferences("login_type", 0);
        SharedPreferencesUtils.saveSharedPreferences("user_account", "13800000001");
        SharedPreferencesUtils.saveSharedPreferences("user_password", "123456");
        SharedPreferencesUtils.saveSharedPreferences("only_id", "10001");
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        TextView carName = home.findViewById(R.id.tv_carname);
        assertTrue(waitFor(() -> carName.getText().length() > 0));
        assertEquals("奥迪A4L", carName.getText().toString());
        // A non-empty key_auth must be saved, and the login prompt must then be hidden.
        assertTrue(waitFor(() -> SharedPreferencesUtils.getSharedPreferences("key_auth").length() > 0));
        assertFalse(home.findViewById(R.id.tv_login_now).isShown());
        assertTrue(waitFor(() -> carShown(home, 0)));
        show(home, "start-signed-in.png");
    }

    private static void show(GarSysHomeActivity home, String name) throws Exception {
        View decor = home.getWindow().getDecorView();
        System.out.println("=== the home screen shows:\n" + texts(decor));
        // The decor view is drawn at its laid-out size, which is why GraphicsMode NATIVE is needed
        // for real pixels; a view not yet laid out has zero size and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", name);
        // FileOutputStream does not create the target directory, so it must already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }
}
