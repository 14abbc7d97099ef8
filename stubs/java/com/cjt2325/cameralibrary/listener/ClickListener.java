// Stand-in for JCameraView's ClickListener (com.cjt2325.cameralibrary, not served): told of a tap on
// one of the camera screen's buttons.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
