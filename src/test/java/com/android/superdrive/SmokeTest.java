package com.android.superdrive;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void start() throws Exception {
        GarSysHomeActivity home = Robolectric.buildActivity(GarSysHomeActivity.class).setup().get();
        for (int i=0;i<50;i++){ shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10);} 
        System.out.println("VISIBLE login_now: "+home.findViewById(R.id.tv_login_now).isShown());
    }
}
