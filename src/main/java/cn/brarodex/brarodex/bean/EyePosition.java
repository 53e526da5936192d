/*
 * One eye position: its number, the organ it maps to, an image URL and a selected flag. The result
 * screen shows the number, organ and image, and joins the distinct organ names.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

/**
 * Serializable because positions travel inside EyeDiagnoseRecord, which is serialized whole.
 */
public class EyePosition implements Serializable {
    private int positionId;	//位置编号
    private String organ;	//对应脏腑
    private String imgUrl;
    private boolean selected;

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getOrgan() {
        return organ;
    }

    public void setOrgan(String organ) {
        this.organ = organ;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
