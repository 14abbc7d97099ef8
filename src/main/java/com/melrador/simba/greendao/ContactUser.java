package com.melrador.simba.greendao;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrador.simba.widget.search.CN;

import java.io.Serializable;

/**
 * 联系人表实体类（通讯录同步、按标签查询的客户）
 */
public class ContactUser implements Serializable, Parcelable, CN {

    private static final long serialVersionUID = 536871011L;

    //客户IM账号，主键
    private String simbaId;
    //所属员工的IM账号
    private String ownerId;
    //客户userId
    private Long userId;
    //客户id
    private Long customerId;
    private String displayName;
    private String nickName;
    private String mobile;
    //头像
    private String headImg;
    //会话备注名
    private String sessionDisplayName;
    //最新订单状态
    private String displayOrderStatus;
    private String displayProjectName;
    private Integer orderStatus;
    //更新时间
    private Long updateTime;

    // 列表选中状态，不入库
    private transient boolean isSelect;

    public ContactUser() {
    }

    public ContactUser(String simbaId, String ownerId, Long userId, Long customerId,
            String displayName, String nickName, String mobile, String headImg,
            String sessionDisplayName, String displayOrderStatus, String displayProjectName,
            Integer orderStatus, Long updateTime) {
        this.simbaId = simbaId;
        this.ownerId = ownerId;
        this.userId = userId;
        this.customerId = customerId;
        this.displayName = displayName;
        this.nickName = nickName;
        this.mobile = mobile;
        this.headImg = headImg;
        this.sessionDisplayName = sessionDisplayName;
        this.displayOrderStatus = displayOrderStatus;
        this.displayProjectName = displayProjectName;
        this.orderStatus = orderStatus;
        this.updateTime = updateTime;
    }

    public String getSimbaId() {
        return this.simbaId;
    }

    public void setSimbaId(String simbaId) {
        this.simbaId = simbaId;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSessionDisplayName() {
        return this.sessionDisplayName;
    }

    public void setSessionDisplayName(String sessionDisplayName) {
        this.sessionDisplayName = sessionDisplayName;
    }

    public String getDisplayOrderStatus() {
        return this.displayOrderStatus;
    }

    public void setDisplayOrderStatus(String displayOrderStatus) {
        this.displayOrderStatus = displayOrderStatus;
    }

    public String getDisplayProjectName() {
        return this.displayProjectName;
    }

    public void setDisplayProjectName(String displayProjectName) {
        this.displayProjectName = displayProjectName;
    }

    public Integer getOrderStatus() {
        return this.orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    /**
     * 按显示名排拼音
     */
    @Override
    public String chinese() {
        return displayName == null ? "" : displayName;
    }

    protected ContactUser(Parcel in) {
        simbaId = in.readString();
        ownerId = in.readString();
        userId = (Long) in.readValue(Long.class.getClassLoader());
        customerId = (Long) in.readValue(Long.class.getClassLoader());
        displayName = in.readString();
        nickName = in.readString();
        mobile = in.readString();
        headImg = in.readString();
        sessionDisplayName = in.readString();
        displayOrderStatus = in.readString();
        displayProjectName = in.readString();
        orderStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        updateTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(simbaId);
        dest.writeString(ownerId);
        dest.writeValue(userId);
        dest.writeValue(customerId);
        dest.writeString(displayName);
        dest.writeString(nickName);
        dest.writeString(mobile);
        dest.writeString(headImg);
        dest.writeString(sessionDisplayName);
        dest.writeString(displayOrderStatus);
        dest.writeString(displayProjectName);
        dest.writeValue(orderStatus);
        dest.writeValue(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactUser> CREATOR = new Creator<ContactUser>() {
        @Override
        public ContactUser createFromParcel(Parcel in) {
            return new ContactUser(in);
        }

        @Override
        public ContactUser[] newArray(int size) {
            return new ContactUser[size];
        }
    };
}
