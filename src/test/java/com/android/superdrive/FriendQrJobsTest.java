/*
 * Checks the QR friend card end to end with real bitmaps: account 10003 opens its info screen,
 * taps the QR entry and reads the bitmap that ZxingActivity draws. Account 10004 then points
 * CameraManager.CAPTURE_IMAGE at PNG files written by png(), so CaptureActivity decodes a picture
 * file. A blank picture must give the not-recognised toast. The saved QR must open
 * ShakeReInfoActivity, where adding the friend sends a request.
 */
package com.android.superdrive;

import static com.android.superdrive.FriendJobsTest.shows;
import static com.android.superdrive.FriendJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.superdrive.ui.carsquare.CaptureActivity;
import com.android.superdrive.ui.carsquare.NewCarOwnerInfoActivity;
import com.android.superdrive.ui.carsquare.ShakeReInfoActivity;
import com.android.superdrive.ui.carsquare.ZxingActivity;
import com.android.superdrive.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** My QR card, and scanning it from another account (real bitmaps). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendQrJobsTest extends AppTest {

    @Test
    public void showMyQrCardAndScanIt() throws Exception {
        signIn("10003");
        NewCarOwnerInfoActivity me = start(NewCarOwnerInfoActivity.class);
        assertTrue(shows(me, "老陈改装"));
        tap(me.findViewById(R.id.ll_zxing));
        Intent card = next();
        assertEquals(ZxingActivity.class.getName(), card.getComponent().getClassName());
        // The intent recorded by next() is passed to buildActivity, so ZxingActivity gets the
        // extras the info screen put in it.
        ZxingActivity z = Robolectric.buildActivity(ZxingActivity.class, card).setup().get();
        assertTrue(shows(z, "老陈改装", "车友号:10003", "地    区:广东省,深圳市,南山区"));
        // NATIVE graphics mode makes this a real pixel bitmap, which is what lets the later scan
        // decode it.
        Bitmap qr = ((BitmapDrawable) ((ImageView) z.findViewById(R.id.iv_zxing)).getDrawable()).getBitmap();

        signIn("10004");
        // A blank 200x200 bitmap has no code, so the first capture must end in the not-recognised
        // toast.
        System.setProperty(CameraManager.CAPTURE_IMAGE, png(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        start(CaptureActivity.class);
        assertTrue(toast("未识别到二维码"));
        System.setProperty(CameraManager.CAPTURE_IMAGE, png(qr));
        start(CaptureActivity.class);
        Intent info = next();
        assertEquals(ShakeReInfoActivity.class.getName(), info.getComponent().getClassName());
        ShakeReInfoActivity s = Robolectric.buildActivity(ShakeReInfoActivity.class, info).setup().get();
        assertTrue(shows(s, "老陈改装", "专注轮毂十年"));
        tap(s.findViewById(R.id.btn_add_friends));
        assertTrue(toast("申请已发送"));
        // System properties are JVM-wide, so the path is cleared to keep this image out of later
        // tests.
        System.clearProperty(CameraManager.CAPTURE_IMAGE);
    }

    /**
     * Writes the bitmap as a lossless PNG to a new temp file and returns its path, the form the
     * capture property takes.
     */
    static String png(Bitmap b) throws Exception {
        File f = File.createTempFile("capture", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
