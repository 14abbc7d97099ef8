// Stand-in for the face detector xface (com.vise.face, not served): told whether the camera may be
// used and whether it has enough pixels.
package com.vise.face;

public interface ICameraCheckListener {
    void checkPermission(boolean isAllow);

    void checkPixels(long pixels, boolean isSupport);
}
