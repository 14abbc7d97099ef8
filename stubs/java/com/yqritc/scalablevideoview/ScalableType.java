// Stand-in for android-scalablevideoview (com.yqritc, served by no registry): the scale modes
// react-native-video names.
package com.yqritc.scalablevideoview;

public enum ScalableType {
    FIT_XY, FIT_CENTER, CENTER_CROP, LEFT_TOP
}
