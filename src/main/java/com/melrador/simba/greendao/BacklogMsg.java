/*
 * Plain entity for one to-do item tied to a chat message and its customer, stored by BacklogMsgDao
 * in the BACKLOG_MSG table. The full constructor takes every field in the DAO's column order, so a
 * cursor row can be turned into an entity in one call. Each of the fifteen private fields has one
 * getter and one setter, with no checks or conversions.
 */
package com.melrador.simba.greendao;

import java.util.Date;

/**
 * 代办表实体类
 */
public class BacklogMsg {

    /**
     * Primary key. The DAO counts an entity whose id is null as having no key, and it never fills
     * this in on insert, so the caller must set it.
     */
    private String id;
    private String betaSimbaUserId;
    //客户聊天ID
    private Long customerSimbaUserId;
    private String assignRelateId;
    //内容
    private String content;
    //创建时间
    private Date createTime;
    //创建用户Id
    private String createUserId;
    //消息创建时间
    private Date messageCreateTime;
    //消息ID
    private String messageId;
    //消息状态
    private int status;
    //待办类型
    private int todoType;
    //是否完成
    private Boolean isDone = false;

    //聊天session 标题
    private String sessionDisplayName;

    //最新订单状态
    private String displayOrderStatus;

    // 头像
    private String avatar;

    /**
     * Leaves every field at its Java default, except isDone, which starts as false rather than
     * null.
     */
    public BacklogMsg() {
    }

    /**
     * Argument order matches BacklogMsgDao column offsets 0 to 14. A null isDone passed here
     * replaces the false default and is later written as SQL NULL.
     */
    public BacklogMsg(String id, String betaSimbaUserId,
            Long customerSimbaUserId, String assignRelateId, String content,
            Date createTime, String createUserId, Date messageCreateTime,
            String messageId, int status, int todoType, Boolean isDone,
            String sessionDisplayName, String displayOrderStatus, String avatar) {
        this.id = id;
        this.betaSimbaUserId = betaSimbaUserId;
        this.customerSimbaUserId = customerSimbaUserId;
        this.assignRelateId = assignRelateId;
        this.content = content;
        this.createTime = createTime;
        this.createUserId = createUserId;
        this.messageCreateTime = messageCreateTime;
        this.messageId = messageId;
        this.status = status;
        this.todoType = todoType;
        this.isDone = isDone;
        this.sessionDisplayName = sessionDisplayName;
        this.displayOrderStatus = displayOrderStatus;
        this.avatar = avatar;
    }


    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBetaSimbaUserId() {
        return this.betaSimbaUserId;
    }

    public void setBetaSimbaUserId(String betaSimbaUserId) {
        this.betaSimbaUserId = betaSimbaUserId;
    }

    public Long getCustomerSimbaUserId() {
        return this.customerSimbaUserId;
    }

    public void setCustomerSimbaUserId(Long customerSimbaUserId) {
        this.customerSimbaUserId = customerSimbaUserId;
    }

    public String getAssignRelateId() {
        return this.assignRelateId;
    }

    public void setAssignRelateId(String assignRelateId) {
        this.assignRelateId = assignRelateId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this entity.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return this.createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public Date getMessageCreateTime() {
        return this.messageCreateTime;
    }

    public void setMessageCreateTime(Date messageCreateTime) {
        this.messageCreateTime = messageCreateTime;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * A primitive int, so it is never null. The DAO always binds it, and its column is NOT NULL.
     */
    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTodoType() {
        return this.todoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    /**
     * May return null, for example when set through the constructor or setter or read from a NULL
     * column. Unboxing it straight to boolean would then throw NullPointerException.
     */
    public Boolean getIsDone() {
        return this.isDone;
    }

    public void setIsDone(Boolean isDone) {
        this.isDone = isDone;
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

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
