/*
 * Mutable record tying a user, a meridian and an acupoint to a pain level and a creation time.
 * Every field is a primitive, so an unset one reads as zero rather than null.
 */
package cn.brarodex.brarodex.bean;

public class MeridianRecord {
    /**
     * Related entities are held as raw long ids, not objects, so no linked data comes with the
     * record.
     */
    private long id;
    private long userId;
    private long meridianId;
    private long acupointId;
    private int painLevel;	//疼痛等级
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getMeridianId() {
        return meridianId;
    }

    public void setMeridianId(long meridianId) {
        this.meridianId = meridianId;
    }

    public long getAcupointId() {
        return acupointId;
    }

    public void setAcupointId(long acupointId) {
        this.acupointId = acupointId;
    }

    public int getPainLevel() {
        return painLevel;
    }

    public void setPainLevel(int painLevel) {
        this.painLevel = painLevel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
