/*
 * Wraps an Article together with an id and a creation time that belong to the wrapper, not to the
 * article.
 */
package cn.brarodex.brarodex.bean;

public class RecommendArticle {
    private long id;	//推荐id
    private long createTime;
    /**
     * The nested article stays null until setArticle is called.
     */
    private Article article;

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

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
