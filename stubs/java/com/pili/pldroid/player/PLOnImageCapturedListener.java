// Stand-in for Qiniu PLDroidPlayer's PLOnImageCapturedListener (com.pili.pldroid.player, not
// served): given a captured frame as encoded image bytes.
package com.pili.pldroid.player;

public interface PLOnImageCapturedListener {
    void onImageCaptured(byte[] data);
}
