// Plain stand-in for the face detector xface's camera preview (com.vise.face, not served): the
// surface the camera would draw on. A camera is a device, not rebuilt here: none is opened, so
// getCamera() gives null.
package com.vise.face;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Camera getCamera() {
        return null;
    }
}
