// Stand-in for the face detector xface (com.vise.face, not served): one detected frame, the faces'
// boxes and the frame's picture.
package com.vise.face;

import android.graphics.Rect;

public class DetectorData<T> {

    private Rect[] faceRectList;
    private byte[] faceData;

    public Rect[] getFaceRectList() {
        return faceRectList;
    }

    public byte[] getFaceData() {
        return faceData;
    }
}
