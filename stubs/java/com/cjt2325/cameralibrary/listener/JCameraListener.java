// Stand-in for JCameraView's JCameraListener (com.cjt2325.cameralibrary, not served): told of a
// photo taken or a video recorded.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
