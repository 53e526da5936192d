/*
 * Holds an article's id, title, intro, logo URL and whether the user has collected it, each with a
 * plain getter and setter.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

/**
 * Serializable so an article can be passed between screens in an Intent extra.
 */
public class Article implements Serializable {
    private long id;
    private String title;
    private String intro;
    private String logoUrl;
    private boolean collected;	//是否已收藏

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
