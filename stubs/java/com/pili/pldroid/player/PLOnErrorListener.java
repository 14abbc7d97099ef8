// Stand-in for Qiniu PLDroidPlayer's PLOnErrorListener (com.pili.pldroid.player, not served): told
// that playback failed, and why; true when the error is handled.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_OPEN_FAILED = -2;
    int ERROR_CODE_IO_ERROR = -3;
    int ERROR_CODE_SEEK_FAILED = -4;

    boolean onError(int errorCode);
}
