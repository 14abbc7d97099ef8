/*
 * Describes one module version's past state: code, name, storage root, version, creation time and
 * a ModuleStatus. It has no checksum or path helper. clone and toString use Gson JSON the same way
 * the other module classes do. The class does not implement Cloneable, and clone still works
 * because it never calls super.clone.
 */
package com.melrador.db.model;

import com.google.gson.Gson;

/**
 * 描述：模块信息描述类
 */

public class ModuleHistoryEntity {
    private int id;
    private String moduleCode;
    private String moduleName;
    private String bundlePath;
    private int versionCode;
    private long created;
    /**
     * Gson writes an enum by its constant name, for example "SUCCESS", not by the number from
     * value().
     */
    private ModuleStatus moduleStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public ModuleStatus getModuleStatus() {
        return moduleStatus;
    }

    public void setModuleStatus(ModuleStatus moduleStatus) {
        this.moduleStatus = moduleStatus;
    }

    @Override
    public ModuleHistoryEntity clone() {
        // This is a deep copy by JSON round-trip, with a new Gson for each call, so the copy's
        // status comes back from the enum name.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ModuleHistoryEntity.class);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
