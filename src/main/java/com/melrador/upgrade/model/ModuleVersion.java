/*
 * Holds the server's module version response: a list of per-module entries, each giving the
 * module's name and code, its latest version, download URLs, bundle MD5 and update settings.
 * Mapper reads these entries to decide which modules to update and to fill ModuleEntity records.
 */
package com.melrador.upgrade.model;

import java.util.List;

public class ModuleVersion {

  private List<VersionBean> modules;

  public List<VersionBean> getModules() {
    return modules;
  }

  public void setModules(List<VersionBean> modules) {
    this.modules = modules;
  }

  public static class VersionBean {

    private String moduleName;// 模块名称
    private String moduleCode;// 模块编码
    /**
     * Mapper skips any entry whose flag is not exactly 1, so 0, 2 or a missing value all mean no
     * update.
     */
    private int updateFlag;// 为1时才需要更新
    private int remindMode;// 更新模式
    /**
     * Compared by equality with the stored versionCode, so any differing value triggers an update,
     * including a lower one.
     */
    private int latestVersionCode;// 模块版本号
    private String fullUrl;// 模块下载链接
    /**
     * Mapper does not read this URL; only the full URL is copied into ModuleEntity.
     */
    private String incrementUrl;
    /**
     * Becomes the entity's bundleMD5, which PatchUtil compares case-sensitively to a 32-character
     * lowercase hex digest.
     */
    private String bundleFileMd5;// 模块包MD5

    public void setIncrementUrl(String incrementUrl) {
      this.incrementUrl = incrementUrl;
    }

    public String getModuleName() {
      return moduleName;
    }

    public void setModuleName(String moduleName) {
      this.moduleName = moduleName;
    }

    public String getModuleCode() {
      return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
      this.moduleCode = moduleCode;
    }

    public int getUpdateFlag() {
      return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
      this.updateFlag = updateFlag;
    }

    public int getRemindMode() {
      return remindMode;
    }

    public void setRemindMode(int remindMode) {
      this.remindMode = remindMode;
    }

    public int getLatestVersionCode() {
      return latestVersionCode;
    }

    public void setLatestVersionCode(int latestVersionCode) {
      this.latestVersionCode = latestVersionCode;
    }

    public String getFullUrl() {
      return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
      this.fullUrl = fullUrl;
    }

    public String getIncrementUrl() {
      return incrementUrl;
    }

    public String getBundleFileMd5() {
      return bundleFileMd5;
    }

    public void setBundleFileMd5(String bundleFileMd5) {
      this.bundleFileMd5 = bundleFileMd5;
    }
  }
}
