// Stand-in for the device camera of the QR scanner (see the class comment).
package com.android.superdrive.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the device camera of the QR scanner: these machines have no camera, so the one
 * "frame" it delivers is the picture file named by the system property capture.image.
 */
public class CameraManager {

    public static final String CAPTURE_IMAGE = "capture.image";

    /**
     * Returns the current frame, or null when no picture is set or it can't be read.
     */
    public static Bitmap readFrame() {
        String path = System.getProperty(CAPTURE_IMAGE);
        if (path == null || path.length() == 0) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
