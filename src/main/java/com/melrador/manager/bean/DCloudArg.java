/*
 * Gson-mapped bundle of a flag, a URI, a TokenInfo, a webview id and a Serializable extras value,
 * each tied to a fixed JSON key by @SerializedName. All five have setters, but only the first
 * three have getters.
 */
package com.melrador.manager.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DCloudArg {

    /**
     * Gson binds the field itself, so the JSON key stays "isRnApp" even though the accessors are
     * named setRnApp and isRnApp.
     */
    @SerializedName("isRnApp")
    private boolean isRnApp;
    @SerializedName("uri")
    private String uri;
    @SerializedName("tokenInfo")
    private TokenInfo tokenInfo;
    @SerializedName("webviewId")
    private String webviewId;
    @SerializedName("extras")
    private Serializable extras;

    public void setRnApp(boolean rnApp) {
        isRnApp = rnApp;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setWebviewId(String webviewId) {
        this.webviewId = webviewId;
    }

    public void setExtras(Serializable extras) {
        this.extras = extras;
    }

    public boolean isRnApp() {
        return isRnApp;
    }

    public String getUri() {
        return uri;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

}
