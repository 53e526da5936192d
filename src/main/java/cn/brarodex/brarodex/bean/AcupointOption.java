/*
 * Holds one pain-level option for an acupoint. The level number, label text, importance label and
 * meridian name are fixed by the constructor, and only selected can change afterwards.
 */
package cn.brarodex.brarodex.bean;

/**
 * 穴位痛感选项
 */
public class AcupointOption {
    /**
     * The constructor does not check this value; keeping it in 1 to 4 is up to callers.
     */
    private int levelInt;	//痛感等级 1-4
    private boolean selected;
    private String text;	//痛感
    private String level;	//重视程度
    private String jingluo;	//经络名

    public AcupointOption(int levelInt, boolean selected, String text, String level, String jingluo) {
        this.levelInt = levelInt;
        this.selected = selected;
        this.text = text;
        this.level = level;
        this.jingluo = jingluo;
    }

    public int getLevelInt() {
        return levelInt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public String getLevel() {
        return level;
    }

    public String getJingluo() {
        return jingluo;
    }
}
