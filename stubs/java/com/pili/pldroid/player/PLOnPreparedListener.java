// Stand-in for Qiniu PLDroidPlayer's PLOnPreparedListener (com.pili.pldroid.player, not served):
// told that a stream is ready to play.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
