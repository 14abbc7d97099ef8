package com.melrador.simba.greendao;

import java.io.Serializable;

/**
 * 家属绑定信息：一位家属的头像、备注名、IM账号、家属身份和性别
 */
public class FamilyInfo implements Serializable {

    private static final long serialVersionUID = 536871013L;

    private String avatar;
    private String displayName;
    private String familySimbaUserId;
    //家属身份
    private String familyTagName;
    //性别：1男，2女
    private Integer sex;

    public FamilyInfo() {
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFamilySimbaUserId() {
        return this.familySimbaUserId;
    }

    public void setFamilySimbaUserId(String familySimbaUserId) {
        this.familySimbaUserId = familySimbaUserId;
    }

    public String getFamilyTagName() {
        return this.familyTagName;
    }

    public void setFamilyTagName(String familyTagName) {
        this.familyTagName = familyTagName;
    }

    public Integer getSex() {
        return this.sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
}
