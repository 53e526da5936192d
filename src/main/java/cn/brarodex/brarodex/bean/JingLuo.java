/*
 * Mutable description of one JingLuo entry: id, two name strings, remark, begin and end times, two
 * image URLs and a list of Acupoint. Accessors only read or write fields. The two image fields are
 * declared among the methods rather than with the others. It is not Serializable.
 */
package cn.brarodex.brarodex.bean;

import java.util.List;

public class JingLuo {
    private long id;
    private String name;
    /**
     * Plain ints with no unit and no check that begin is before end; both default to 0.
     */
    private int beginTime;
    private int endTime;
    private String remark;
    private String jingLuoName;
    /**
     * May be null. getAcupoints returns this same list, so edits through it change this entry.
     */
    private List<Acupoint> acupoints;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public String getMeridianImageUrl() {
        return meridianImageUrl;
    }

    public void setMeridianImageUrl(String meridianImageUrl) {
        this.meridianImageUrl = meridianImageUrl;
    }

    public String getBodyImageUrl() {
        return bodyImageUrl;
    }

    public void setBodyImageUrl(String bodyImageUrl) {
        this.bodyImageUrl = bodyImageUrl;
    }

    /**
     * Ordinary fields despite their position, null until set.
     */
    private String meridianImageUrl;
    private String bodyImageUrl;

    public String getJingLuoName() {
        return jingLuoName;
    }

    public void setJingLuoName(String jingLuoName) {
        this.jingLuoName = jingLuoName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Acupoint> getAcupoints() {
        return acupoints;
    }

    public void setAcupoints(List<Acupoint> acupoints) {
        this.acupoints = acupoints;
    }
}
