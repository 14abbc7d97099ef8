package com.melrador.saasapp.reactnative;

import com.melrador.luban.core.HttpBaseRequest;

/**
 * Base request plus the signed-in user's ids, token and tenant; getAppBaseInfo turns it into a
 * map for JS.
 */
public class ReactBaseRequet extends HttpBaseRequest {

    protected String operatorId;
    protected String simbaUserId;
    protected String token;
    protected String tenantId;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getSimbaUserId() {
        return simbaUserId;
    }

    public void setSimbaUserId(String simbaUserId) {
        this.simbaUserId = simbaUserId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
