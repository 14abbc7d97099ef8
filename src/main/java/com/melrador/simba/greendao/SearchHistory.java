package com.melrador.simba.greendao;

import java.util.Date;

/**
 * 搜索历史表实体类
 */
public class SearchHistory {

    private Long id;
    //搜索词，唯一
    private String text;
    //搜索时间
    private Date createTime = new Date();

    public SearchHistory() {
    }

    public SearchHistory(Long id, String text, Date createTime) {
        this.id = id;
        this.text = text;
        this.createTime = createTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
