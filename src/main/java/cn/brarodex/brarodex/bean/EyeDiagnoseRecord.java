/*
 * Serializable record of one eye diagnosis: id, creation time and the chosen eye positions.
 * EyeDiagnoseResultActivity receives it as the "record" extra.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;
import java.util.List;

public class EyeDiagnoseRecord implements Serializable {
    private long id;
    private long createTime;
    /**
     * May be null; the result screen then uses an empty list. When the record is serialized, this
     * list and its elements are serialized with it.
     */
    private List<EyePosition> eyePositions;	//选中的位置及其脏腑

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<EyePosition> getEyePositions() {
        return eyePositions;
    }

    public void setEyePositions(List<EyePosition> eyePositions) {
        this.eyePositions = eyePositions;
    }
}
