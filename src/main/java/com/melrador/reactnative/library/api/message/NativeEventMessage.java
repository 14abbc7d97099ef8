package com.melrador.reactnative.library.api.message;

/**
 * A message from a React Native page to the native screens: its action name and its data, a JSON
 * text that the subscribers read as a map.
 */
public class NativeEventMessage {
    private String action;
    private String data;

    public NativeEventMessage(String action, String data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
