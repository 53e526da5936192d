/*
 * Serializable question whose title has no setter and so is fixed at construction, while select
 * starts at zero and can be changed.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

/**
 * 舌象问题
 */
public class TongueQuestion implements Serializable {
    private String title;
    private int select;	//0: 未回答, 1: 是, 2: 否

    public TongueQuestion(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
