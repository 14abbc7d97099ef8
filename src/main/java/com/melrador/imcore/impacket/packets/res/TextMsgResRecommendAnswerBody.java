package com.melrador.imcore.impacket.packets.res;

import java.util.HashMap;

/**
 * 推荐话术推送
 */
public class TextMsgResRecommendAnswerBody {
    public String id;
    public String from;
    public String content;
    public HashMap<String, Object> extras;
}
