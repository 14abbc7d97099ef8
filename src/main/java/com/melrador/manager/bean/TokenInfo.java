/*
 * Gson-mapped record with a flat set of user and account fields plus a nested UserObj, which wraps
 * a BaseUser that repeats many of the same keys. Every field has a getter and a setter and is also
 * filled by an all-fields constructor. Each level keeps its own copies, so updating a top-level
 * value such as email never touches the nested one. No class here has a no-argument constructor,
 * so Gson creates instances without running one, and keys missing from the JSON leave null, 0.0 or
 * false.
 */
package com.melrador.manager.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenInfo {

    /**
     * addTime and updateTime are kept as raw strings, and this class never parses them or checks
     * their format.
     */
    @SerializedName("addTime")
    private String addTime;
    @SerializedName("jwt")
    private String jwt;
    @SerializedName("remark")
    private String remark;
    @SerializedName("userNameZh")
    private String userNameZh;
    /**
     * Held as a double, like every numeric key here, so a JSON integer such as 1 reads back as
     * 1.0, and integers above 2^53 lose exactness: 9007199254740993 becomes 9007199254740992.
     */
    @SerializedName("delFlag")
    private double delFlag;
    @SerializedName("dingUserId")
    private String dingUserId;
    @SerializedName("password")
    private String password;
    /**
     * The object-valued key "userObj" is separate from the string key "userobj" below; Gson
     * matches keys case-sensitively, so the two never overwrite each other.
     */
    @SerializedName("userObj")
    private UserObj userObj;
    /**
     * The key begins with an underscore, so only the annotation links "_h_id" to this field; its
     * accessors are spelled sethId and getHId.
     */
    @SerializedName("_h_id")
    private String hId;
    /**
     * The setter stores and the getter returns this very list reference, so edits made through
     * either one change this object.
     */
    @SerializedName("roleCodeList")
    private List<String> roleCodeList;
    /**
     * This id is independent of UserObj.id and BaseUser.id; the three come from different JSON
     * levels and nothing here keeps them in step.
     */
    @SerializedName("id")
    private double id;
    @SerializedName("email")
    private String email;
    @SerializedName("currentEnv")
    private String currentEnv;
    /**
     * Maps the underscore key "_invalid" and accepts any JSON number with no range check.
     */
    @SerializedName("_invalid")
    private double invalid;
    @SerializedName("mobile")
    private String mobile;
    /**
     * If the key is absent or null, the field stays false.
     */
    @SerializedName("active")
    private boolean active;
    @SerializedName("updateTime")
    private String updateTime;
    @SerializedName("userName")
    private String userName;
    /**
     * userId is a String while id is a double; Gson still accepts a numeric JSON userId and keeps
     * its text, so 42 becomes "42".
     */
    @SerializedName("userId")
    private String userId;
    @SerializedName("domainId")
    private double domainId;
    @SerializedName("accountId")
    private String accountId;
    /**
     * Maps "_u_id"; its accessors are spelled setuId and getUId.
     */
    @SerializedName("_u_id")
    private String uId;
    /**
     * Because this key is typed String, an object sent under "userobj" makes Gson throw a syntax
     * error, unlike the object-typed "userObj" above.
     */
    @SerializedName("userobj")
    private String userobj;
    @SerializedName("menuObj")
    private String menuObj;
    @SerializedName("roleName")
    private String roleName;
    @SerializedName("wechatId")
    private String wechatId;
    @SerializedName("position")
    private String position;
    /**
     * Without the annotation, Gson's default naming would look for "ajToken" and miss the
     * "_aj_token" key.
     */
    @SerializedName("_aj_token")
    private String ajToken;

    /**
     * Setters store exactly what they are given, null included, with no validation or copying.
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserNameZh(String userNameZh) {
        this.userNameZh = userNameZh;
    }

    public void setDelFlag(double delFlag) {
        this.delFlag = delFlag;
    }

    public void setDingUserId(String dingUserId) {
        this.dingUserId = dingUserId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserObj(UserObj userObj) {
        this.userObj = userObj;
    }

    public void sethId(String hId) {
        this.hId = hId;
    }

    public void setRoleCodeList(List<String> roleCodeList) {
        this.roleCodeList = roleCodeList;
    }

    public void setId(double id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCurrentEnv(String currentEnv) {
        this.currentEnv = currentEnv;
    }

    public void setInvalid(double invalid) {
        this.invalid = invalid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDomainId(double domainId) {
        this.domainId = domainId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setUserobj(String userobj) {
        this.userobj = userobj;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAjToken(String ajToken) {
        this.ajToken = ajToken;
    }

    /**
     * Assigns all 28 fields in parameter order. Most parameters are String or double, so swapping
     * two of the same type still compiles and silently writes values under the wrong keys on
     * serialisation.
     */
    public TokenInfo(String addTime, String jwt, String remark, String userNameZh, double delFlag, String dingUserId, String password, UserObj userObj, String hId, List<String> roleCodeList, double id, String email, String currentEnv, double invalid, String mobile, boolean active, String updateTime, String userName, String userId, double domainId, String accountId, String uId, String userobj, String menuObj, String roleName, String wechatId, String position, String ajToken) {
        this.addTime = addTime;
        this.jwt = jwt;
        this.remark = remark;
        this.userNameZh = userNameZh;
        this.delFlag = delFlag;
        this.dingUserId = dingUserId;
        this.password = password;
        this.userObj = userObj;
        this.hId = hId;
        this.roleCodeList = roleCodeList;
        this.id = id;
        this.email = email;
        this.currentEnv = currentEnv;
        this.invalid = invalid;
        this.mobile = mobile;
        this.active = active;
        this.updateTime = updateTime;
        this.userName = userName;
        this.userId = userId;
        this.domainId = domainId;
        this.accountId = accountId;
        this.uId = uId;
        this.userobj = userobj;
        this.menuObj = menuObj;
        this.roleName = roleName;
        this.wechatId = wechatId;
        this.position = position;
        this.ajToken = ajToken;
    }

    /**
     * Getters return the stored values unchanged; a double getter returns 0.0 both for a missing
     * key and for an explicit 0, so the two cases cannot be told apart.
     */
    public String getAddTime() {
        return addTime;
    }

    public String getJwt() {
        return jwt;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserNameZh() {
        return userNameZh;
    }

    public double getDelFlag() {
        return delFlag;
    }

    public String getDingUserId() {
        return dingUserId;
    }

    public String getPassword() {
        return password;
    }

    public UserObj getUserObj() {
        return userObj;
    }

    public String getHId() {
        return hId;
    }

    public List<String> getRoleCodeList() {
        return roleCodeList;
    }

    public double getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getCurrentEnv() {
        return currentEnv;
    }

    public double getInvalid() {
        return invalid;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isActive() {
        return active;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public double getDomainId() {
        return domainId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUId() {
        return uId;
    }

    public String getUserobj() {
        return userobj;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getPosition() {
        return position;
    }

    public String getAjToken() {
        return ajToken;
    }
    public void setMenuObj(String menuObj) {
        this.menuObj = menuObj;
    }
    public String getMenuObj() {
        return menuObj;
    }
    /**
     * Static nested, so Gson can create it without an enclosing TokenInfo; its own mobile and id
     * are not linked to the outer fields of the same names.
     */
    public static class UserObj {

        @SerializedName("mobile")
        private String mobile;
        /**
         * Null when the JSON has no "baseUser" object, so callers must check getBaseUser() before
         * reading its fields.
         */
        @SerializedName("baseUser")
        private BaseUser baseUser;
        @SerializedName("id")
        private double id;

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setBaseUser(BaseUser baseUser) {
            this.baseUser = baseUser;
        }

        public void setId(double id) {
            this.id = id;
        }

        /**
         * Stores the given BaseUser reference directly, so later changes to that object show
         * through getBaseUser().
         */
        public UserObj(String mobile, BaseUser baseUser, double id) {
            this.mobile = mobile;
            this.baseUser = baseUser;
            this.id = id;
        }

        public String getMobile() {
            return mobile;
        }

        public BaseUser getBaseUser() {
            return baseUser;
        }

        public double getId() {
            return id;
        }

        /**
         * Second nesting level, reached as tokenInfo.getUserObj().getBaseUser(), and any link in
         * that chain can be null. Its 17 fields repeat top-level keys but are independent copies.
         */
        public static class BaseUser {

            /**
             * The doubles here follow the same rules as at the top level: whole numbers read back
             * with .0 and lose exactness beyond 2^53.
             */
            @SerializedName("domainId")
            private double domainId;
            @SerializedName("userId")
            private String userId;
            @SerializedName("id")
            private double id;
            @SerializedName("userName")
            private String userName;
            @SerializedName("password")
            private String password;
            @SerializedName("userNameZh")
            private String userNameZh;
            @SerializedName("email")
            private String email;
            @SerializedName("mobile")
            private String mobile;
            @SerializedName("position")
            private String position;
            @SerializedName("remark")
            private String remark;
            @SerializedName("addTime")
            private String addTime;
            @SerializedName("updateTime")
            private String updateTime;
            @SerializedName("delFlag")
            private double delFlag;
            @SerializedName("active")
            private boolean active;
            @SerializedName("wechatId")
            private String wechatId;
            @SerializedName("roleName")
            private String roleName;
            /**
             * This list is separate from TokenInfo.roleCodeList, so the two may differ and nothing
             * here merges them.
             */
            @SerializedName("roleCodeList")
            private List<String> roleCodeList;

            public void setDomainId(double domainId) {
                this.domainId = domainId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setId(double id) {
                this.id = id;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public void setUserNameZh(String userNameZh) {
                this.userNameZh = userNameZh;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setDelFlag(double delFlag) {
                this.delFlag = delFlag;
            }

            public void setActive(boolean active) {
                this.active = active;
            }

            public void setWechatId(String wechatId) {
                this.wechatId = wechatId;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            public void setRoleCodeList(List<String> roleCodeList) {
                this.roleCodeList = roleCodeList;
            }

            /**
             * Takes 17 arguments in field order, with domainId, id and delFlag as doubles among
             * the Strings, so argument order must match exactly.
             */
            public BaseUser(double domainId, String userId, double id, String userName, String password, String userNameZh, String email, String mobile, String position, String remark, String addTime, String updateTime, double delFlag, boolean active, String wechatId, String roleName, List<String> roleCodeList) {
                this.domainId = domainId;
                this.userId = userId;
                this.id = id;
                this.userName = userName;
                this.password = password;
                this.userNameZh = userNameZh;
                this.email = email;
                this.mobile = mobile;
                this.position = position;
                this.remark = remark;
                this.addTime = addTime;
                this.updateTime = updateTime;
                this.delFlag = delFlag;
                this.active = active;
                this.wechatId = wechatId;
                this.roleName = roleName;
                this.roleCodeList = roleCodeList;
            }

            public double getDomainId() {
                return domainId;
            }

            public String getUserId() {
                return userId;
            }

            public double getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getPassword() {
                return password;
            }

            public String getUserNameZh() {
                return userNameZh;
            }

            public String getEmail() {
                return email;
            }

            public String getMobile() {
                return mobile;
            }

            public String getPosition() {
                return position;
            }

            public String getRemark() {
                return remark;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public double getDelFlag() {
                return delFlag;
            }

            public boolean isActive() {
                return active;
            }

            public String getWechatId() {
                return wechatId;
            }

            public String getRoleName() {
                return roleName;
            }

            public List<String> getRoleCodeList() {
                return roleCodeList;
            }
        }
    }
}
