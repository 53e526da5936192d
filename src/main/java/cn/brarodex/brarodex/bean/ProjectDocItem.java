/*
 * Serializable wrapper around one text field, for use wherever a Serializable value is required.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

public class ProjectDocItem implements Serializable {
    private String itemInfo;

    public String getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }
}
