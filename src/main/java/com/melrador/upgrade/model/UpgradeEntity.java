/*
 * Groups module entities into a forced list and a background list. Both start as empty lists, so
 * the getters return null only after a setter is given null.
 */
package com.melrador.upgrade.model;

import com.melrador.db.model.ModuleEntity;

import java.util.ArrayList;
import java.util.List;

public class UpgradeEntity {

    private List<ModuleEntity> forceList = new ArrayList<>();
    private List<ModuleEntity> backgroundList = new ArrayList<>();

    public List<ModuleEntity> getForceList() {
        return forceList;
    }

    public void setForceList(List<ModuleEntity> forceList) {
        this.forceList = forceList;
    }

    public List<ModuleEntity> getBackgroundList() {
        return backgroundList;
    }

    public void setBackgroundList(List<ModuleEntity> backgroundList) {
        this.backgroundList = backgroundList;
    }
}
