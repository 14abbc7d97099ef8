// Stand-in for Matisse's SelectionSpec (com.zhihu.matisse, not served): the options of the picker
// that is being opened, and the listener of its operations.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Map;
import java.util.Set;

public final class SelectionSpec {

    /** Told of what the user does in the picker: a key and its data. */
    public interface EventListener {
        void onEvent(String key, Map<String, Object> item);
    }

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public boolean mediaTypeExclusive;
    public boolean countable;
    public int maxSelectable = 1;
    public boolean originalable;
    public int spanCount = 3;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public GlideEngine imageEngine = new GlideEngine();
    public EventListener eventListener;

    private static SelectionSpec instance = new SelectionSpec();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}
