/*
 * Read-only record of a column article, used both for plain articles and for collected ones. title
 * and articleTitle are separate fields with separate getters. m_bSelected is the only field list
 * code can change.
 */
package cn.bratator.model;

/**
 * 专栏 article, or a collected one (infoId the article, baseId the collection entry).
 */
public class SpecialColumnDto {
    private String baseId;
    private String infoId;
    private String title;
    private String articleTitle;
    private String articleType;
    private String baseCreateTime;
    private String content;
    /**
     * Boxed, so it can be null; unboxing it into an int would then throw NullPointerException.
     */
    private Integer views;
    public boolean m_bSelected; // 列表中选中待删除

    public String getBaseId() {
        return baseId;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getTitle() {
        return title;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getBaseCreateTime() {
        return baseCreateTime;
    }

    public String getContent() {
        return content;
    }

    public Integer getViews() {
        return views;
    }
}
