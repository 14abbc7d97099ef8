// Stand-in for android-scalablevideoview (com.yqritc, served by no registry): the matrix that
// places a video of one size in a view of another for each ScalableType.
package com.yqritc.scalablevideoview;

import android.graphics.Matrix;

public class ScaleManager {
    private final Size viewSize;
    private final Size videoSize;

    public ScaleManager(Size viewSize, Size videoSize) {
        this.viewSize = viewSize;
        this.videoSize = videoSize;
    }

    /** The matrix for a TextureView, whose content is first stretched to the whole view. */
    public Matrix getScaleMatrix(ScalableType type) {
        float vw = viewSize.getWidth(), vh = viewSize.getHeight();
        float sx = videoSize.getWidth() / vw, sy = videoSize.getHeight() / vh;
        Matrix m = new Matrix();
        switch (type) {
            case FIT_XY:
                break;
            case FIT_CENTER:
            case CENTER_CROP: {
                float k = type == ScalableType.FIT_CENTER ? Math.min(1 / sx, 1 / sy) : Math.max(1 / sx, 1 / sy);
                m.setScale(sx * k, sy * k, vw / 2, vh / 2);
                break;
            }
            case LEFT_TOP:
                m.setScale(sx, sy, 0, 0);
                break;
        }
        return m;
    }
}
