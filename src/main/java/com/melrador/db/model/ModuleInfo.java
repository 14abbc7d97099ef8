/*
 * A lighter view of a module: status, code, name, version, checksum and storage root, with no id,
 * timestamps or address. Like the other module classes, clone and toString go through Gson JSON.
 */
package com.melrador.db.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 描述：模块信息描述类
 */
public class ModuleInfo implements Cloneable, Serializable {

    /**
     * Gson stores this by constant name. Use value() and ModuleStatus.getStatus to get a number
     * form.
     */
    private ModuleStatus status;
    private String moduleCode;
    private String moduleName;
    private int versionCode;
    private String bundleMD5; // 方便校验模块文件是否完整
    private String bundlePath; // JS模块存放路径

    public ModuleStatus getStatus() {
        return status;
    }

    public void setStatus(ModuleStatus status) {
        this.status = status;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getBundleMD5() {
        return bundleMD5;
    }

    public void setBundleMD5(String bundleMD5) {
        this.bundleMD5 = bundleMD5;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    @Override
    public ModuleInfo clone() {
        // The copy is rebuilt from JSON, so it shares no object with this one apart from the enum
        // constant.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ModuleInfo.class);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
