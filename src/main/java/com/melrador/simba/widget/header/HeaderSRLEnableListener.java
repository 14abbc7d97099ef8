package com.melrador.simba.widget.header;

/**
 * To enable the listener.
 */
public interface HeaderSRLEnableListener {
    /**
     * To set the status of he enable from listener.
     */
    void setEnable(boolean enable);
}
