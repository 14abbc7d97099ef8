// Plain stand-in for the face detector xface's face box view (com.vise.face, not served): the
// surface over the preview where detected faces would be framed.
package com.vise.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FaceRectView extends SurfaceView {

    public FaceRectView(Context context) {
        super(context);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
