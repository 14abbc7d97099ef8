/*
 * Holds one module's stored record: its code, name, storage root, installed and newest version
 * numbers, checksum, timestamps, reminder mode and download address. getBundleFilePath builds the
 * bundle file location from the root, code, installed version and name. clone and toString both go
 * through Gson JSON, so a copy carries exactly the fields Gson writes out.
 */
package com.melrador.db.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 描述：模块信息描述类
 */

public class ModuleEntity implements Cloneable, Serializable {
    private int id;
    private String moduleCode;
    private String moduleName;
    private String bundlePath; // JS模块存放路径
    /**
     * The installed version. getBundleFilePath uses this number in its folder path, not
     * updateVersionCode.
     */
    private int versionCode;
    private long updateTime;
    private String bundleMD5; // 方便校验模块文件是否完整
    private long created;
    private int updateVersionCode;//最新版本
    private int remindMode;//模块升级弹框提醒方式
    private String bundleUrl;

    public int getRemindMode() {
        return remindMode;
    }

    public void setRemindMode(int remindMode) {
        this.remindMode = remindMode;
    }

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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getBundleMD5() {
        return bundleMD5;
    }

    public void setBundleMD5(String bundleMD5) {
        this.bundleMD5 = bundleMD5;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    public void setUpdateVersionCode(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }


    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    /**
     * 获取JSBundle文件路径
     */
    public String getBundleFilePath() {
        // Each version gets its own folder under the module code. For example, root "/data/m",
        // code "home", version 3 and name "main" give "/data/m/home/3/main.index.android.bundle".
        // String.format writes a null root, code or name as the text "null".
        return String.format("%s/%s/%d/%s.index.android.bundle", getBundlePath(), getModuleCode(), getVersionCode(), getModuleName());
    }

    @Override
    public ModuleEntity clone() {
        // This builds the copy by a JSON round-trip instead of super.clone, so Cloneable's field
        // copy is never used. The result is a separate object filled by Gson, and a new Gson is
        // built on each call.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ModuleEntity.class);
    }

    @Override
    public String toString() {
        // Returns the JSON text of the fields, which is the same form clone uses for its
        // round-trip.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
