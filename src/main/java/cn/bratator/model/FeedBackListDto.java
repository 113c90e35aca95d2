/*
 * Holds one feedback record as seven strings: ids, a type, a telephone number, content, a date and
 * a display flag. Each has a getter and setter that store the value as given, with no checks.
 */
package cn.bratator.model;

public class FeedBackListDto {
    private String baseId;
    private String projectId;
    private String backType;
    private String telephone;
    private String backContent;
    private String backDate;
    /**
     * The date and the display flag are text rather than date or boolean types, so callers must
     * parse or compare them as strings. Each field is null until its setter runs.
     */
    private String isDisplay;

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getBackType() {
        return backType;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBackContent() {
        return backContent;
    }

    public void setBackContent(String backContent) {
        this.backContent = backContent;
    }

    public String getBackDate() {
        return backDate;
    }

    public void setBackDate(String backDate) {
        this.backDate = backDate;
    }

    public String getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
    }
}
