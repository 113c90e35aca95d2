/*
 * Read-only row of a collected policy document with its city, title, issue date, theme and view
 * count; m_bSelected is the only field list code can change.
 */
package cn.bratator.model;

/**
 * A collected policy document; infoId is the document, baseId the collection entry.
 */
public class PolicyDocCollectDto {
    private String baseId;
    private String infoId;
    private String cityName;
    private String policyTitle;
    private String issueDate;
    private String themeName;
    /**
     * Boxed, so it can be null; unboxing it into an int would then throw NullPointerException.
     */
    private Integer browseNum;
    public boolean m_bSelected; // 列表中选中待删除

    public String getBaseId() {
        return baseId;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getThemeName() {
        return themeName;
    }

    public Integer getBrowseNum() {
        return browseNum;
    }
}
