/*
 * Adds an operator id to the base HTTP request. getAppBaseInfo fills it from the stored user
 * record before sending the request to JavaScript.
 */
package com.melrador.manager;

import com.melrador.luban.core.HttpBaseRequest;

public class ReactBaseRequet extends HttpBaseRequest {

    protected String operatorId;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
}
