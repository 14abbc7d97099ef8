/*
 * Converts the server's module version list into ModuleEntity records for the modules that need
 * updating, each compared against the locally stored record from ModuleManager. A module is
 * dropped when its stored version equals the server's latest or when its update flag is not 1.
 * Each kept entity is written to the store as CHECKING_FOR_UPDATE before the list is returned, so
 * callers receive entities whose status is already recorded.
 */
package com.melrador.upgrade.mapper;

import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleEntity;
import com.melrador.db.model.ModuleStatus;
import com.melrador.upgrade.PatchResource;
import com.melrador.upgrade.model.ModuleVersion;
import com.melrador.upgrade.util.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Mapper {

    /**
     * 将服务器格式转换为sdk可识别的 数据格式
     */
    public List<ModuleEntity> transform(ModuleVersion versions) {
        // Both a missing response and an empty module list are rejected with an exception rather
        // than returning an empty list.
        if (ObjectUtils.isEmpty(versions)) {
            throw new IllegalArgumentException("Cannot transform a null ModuleVersion");
        }
        if (ObjectUtils.isEmpty(versions.getModules())) {
            throw new IllegalArgumentException("module version datas is null");
        }
        final List<ModuleEntity> entityList = new ArrayList<>();
        for (ModuleVersion.VersionBean version : versions.getModules()) {
            ModuleEntity entity = new ModuleEntity();
            ModuleEntity localEntity = ModuleManager.getInstance().queryModuleInfo(version.getModuleCode());
            // Equality only: local 3 and latest 3 skips the module, while local 3 and latest 4, or
            // local 5 and latest 4, goes on.
            if (localEntity != null && localEntity.getVersionCode() == version.getLatestVersionCode()) {
                continue;
            }
            if (version.getUpdateFlag() != 1) {
                continue;
            }
            // The bundle lives under the modules directory in a lowercased folder, so "Home" maps
            // to modules dir plus "home".
            entity.setBundlePath(PatchResource.getInstance().getModulesDir() + File.separator + version.getModuleName().toLowerCase());
            entity.setBundleMD5(version.getBundleFileMd5());
            entity.setModuleName(version.getModuleName());
            entity.setModuleCode(version.getModuleCode());
            entity.setUpdateVersionCode(version.getLatestVersionCode());
            entity.setBundleUrl(version.getFullUrl());// 全量包下载地址
            if (localEntity != null) {
                entity.setVersionCode(localEntity.getVersionCode());
                entity.setId(localEntity.getId());
                entity.setCreated(localEntity.getCreated());
            } else {
                // With no stored record, id and versionCode are -1, so local 3 and latest 4 yields
                // versionCode 3 and updateVersionCode 4, but a new module yields -1 and 4.
                entity.setId(-1);
                entity.setVersionCode(-1);
            }
            // 这里就立即更新至数据库
            ModuleManager.getInstance().updateModuleStatus(entity, ModuleStatus.CHECKING_FOR_UPDATE);
            // Set only after the status update, so the entity handed to updateModuleStatus does
            // not yet carry the remind mode.
            entity.setRemindMode(version.getRemindMode());//更新模式
            entityList.add(entity);
        }
        return entityList;
    }
}
