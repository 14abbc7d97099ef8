package com.melrador.manager.plugin;

public class DcloudNative {
    /**
     * The body is empty, so calling goBack changes nothing here.
     */
    public void goBack() {
    }
}
