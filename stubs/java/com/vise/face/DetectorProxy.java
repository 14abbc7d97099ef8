// Plain stand-in for the face detector xface's DetectorProxy (com.vise.face, not served). Face
// detection needs a camera, a device not rebuilt here: detector() tells the check listener whether
// the app holds the camera permission and then reports no face; release() stops nothing.
package com.vise.face;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class DetectorProxy<T> {

    private final CameraPreview preview;
    private final ICameraCheckListener checkListener;

    private DetectorProxy(Builder<T> builder) {
        preview = builder.preview;
        checkListener = builder.checkListener;
    }

    public void detector() {
        boolean allowed = ContextCompat.checkSelfPermission(preview.getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (checkListener != null) checkListener.checkPermission(allowed);
    }

    public void release() {
    }

    public static class Builder<T> {
        private final CameraPreview preview;
        private ICameraCheckListener checkListener;

        public Builder(CameraPreview preview) {
            this.preview = preview;
        }

        public Builder<T> setMinCameraPixels(long minCameraPixels) {
            return this;
        }

        public Builder<T> setCheckListener(ICameraCheckListener listener) {
            checkListener = listener;
            return this;
        }

        public Builder<T> setDataListener(IDataListener<T> listener) {
            return this;
        }

        public Builder<T> setCameraId(int cameraId) {
            return this;
        }

        public Builder<T> setFaceRectView(FaceRectView faceRectView) {
            return this;
        }

        public Builder<T> setDrawFaceRect(boolean drawFaceRect) {
            return this;
        }

        public DetectorProxy<T> build() {
            return new DetectorProxy<>(this);
        }
    }
}
