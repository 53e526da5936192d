/*
 * Serializable record pairing its own id and creation time with an article id and that article's
 * title, intro and logo URL, all held as plain fields rather than a nested Article.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

public class UserFavArticle implements Serializable {
    /**
     * id belongs to this record and articleId to the article; they are separate numbers and must
     * not be swapped.
     */
    private long id;
    private long articleId;
    private String articleTitle;
    private String intro;
    private String logoUrl;
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
