/*
 * Serializable data holder for an acupoint: its id, the owning meridian's id and name, image URL,
 * remark, push time, and read and selected flags, each with a plain getter and setter. Fields stay
 * 0, null or false until set.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

/**
 * Serializable so instances can be passed in Intent extras; every field is a primitive or String,
 * so all of them serialize with it.
 */
public class Acupoint implements Serializable {
    private long id;
    private long meridianId;	//所属经络id
    private String name;
    private String imageUrl;
    private String remark;
    private String jingLuoName;	//所属经络名
    private long lastUpdateTime;	//推送时间
    private boolean read;	//是否已读
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMeridianId() {
        return meridianId;
    }

    public void setMeridianId(long meridianId) {
        this.meridianId = meridianId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getJingLuoName() {
        return jingLuoName;
    }

    public void setJingLuoName(String jingLuoName) {
        this.jingLuoName = jingLuoName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
