/*
 * Request body for HttpPatchApi.queryHotUpdateNew: the inherited app id and version code, plus a
 * list of modules, each given by a module code and a version code.
 */
package com.melrador.upgrade.http.request;

import com.melrador.upgrade.http.BaseRequest;

import java.util.List;

public class HotUpdateNewRequest extends BaseRequest {

    private List<RequestBean> modules;

    public List<RequestBean> getModules() {
        return modules;
    }

    public void setModules(List<RequestBean> modules) {
        this.modules = modules;
    }

    /**
     * One entry of the modules list, pairing a module code with a version code.
     */
    public static class RequestBean {

        private String moduleCode;
        private int versionCode;

        public String getModuleCode() {
            return moduleCode;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }
}
