// Stand-in for Tencent TRTC (LiteAVSDK_TRTC), a native real-time audio/video engine that no registry
// serves: written from the app's calls only (livecore Lite and the live room).
package com.tencent.trtc;

public class TRTCStatistics {
}
